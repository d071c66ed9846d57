/*
 * Groups a key, a plain text and its TextLocalized entries into one value.
 */
package dk.privifen.common.model.rest.data

data class Answer(
    val textLocalized: List<TextLocalized>,
    val key: String,
    val text: String
)
