/*
 * Carries an optional gender, a birth date as text and an address for a user update, and any of
 * them may be null.
 */
package dk.privifen.common.model.rest.request

import dk.privifen.common.model.rest.data.enclosed.Gender
import dk.privifen.common.model.rest.data.enclosed.UserAddressInfo

data class UserPatchRequest(val gender: Gender?, val birthDate: String?, val addressLocation: UserAddressInfo?)
