/*
 * Holds a new email, its repeated entry and the current password.
 */
package dk.privifen.common.model.rest.request

data class ChangeEmailRequest(
    val email: String,
    val emailRepeat: String,
    val currentPassword: String
)
