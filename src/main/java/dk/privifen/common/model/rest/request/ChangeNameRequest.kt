/*
 * Holds a first and a last name as two plain strings.
 */
package dk.privifen.common.model.rest.request

data class ChangeNameRequest (
    val firstName: String,
    val lastName: String
)
