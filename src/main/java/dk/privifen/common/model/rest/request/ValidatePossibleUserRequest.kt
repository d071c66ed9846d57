/*
 * Carries the identity and contact fields of a possible user, and all of them are required
 * non-null strings. The phone number and its country code are kept as separate values.
 */
package dk.privifen.common.model.rest.request

data class ValidatePossibleUserRequest(val userName: String,
                                       val email: String,
                                       val firstName: String,
                                       val lastName: String,
                                       val phone: String,
                                       val phoneCountryCode: String)
