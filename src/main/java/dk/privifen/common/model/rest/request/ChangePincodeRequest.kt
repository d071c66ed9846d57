/*
 * Holds a new password, its repeat and the current password.
 */
package dk.privifen.common.model.rest.request

data class ChangePincodeRequest(
    val password: String,
    val passwordRepeat: String,
    val currentPassword: String
)
