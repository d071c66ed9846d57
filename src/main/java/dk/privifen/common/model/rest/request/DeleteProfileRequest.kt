/*
 * Holds only the current password, private so outside Kotlin code cannot read it.
 */
package dk.privifen.common.model.rest.request

data class DeleteProfileRequest(
    private val currentPassword: String
)
