/*
 * Pairs a string key with a string value, compared by both fields.
 */
package dk.privifen.common.model.rest.data.enclosed

data class LocalizedItem(
    val key: String,
    val value: String
)
