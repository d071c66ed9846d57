/*
 * Pairs an ISO code string with the name text for that code.
 */
package dk.privifen.common.model.rest.data

data class TextLocalized(
    val isoCode: String,
    val name: String
)
