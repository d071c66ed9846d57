/*
 * Holds the result of a login call. It carries the access token, the user record, and a password
 * hash with its salt, and none of them may be null.
 */
package dk.privifen.common.model.rest.data

import dk.privifen.common.model.rest.data.enclosed.AccessToken
import dk.privifen.common.model.rest.data.enclosed.User

data class LoginResponseData(val accessToken: AccessToken,
                             val user: User,
                             val passwordHash: String,
                             val passwordSalt: String){
}
