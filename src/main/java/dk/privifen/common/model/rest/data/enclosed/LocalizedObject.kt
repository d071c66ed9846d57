/*
 * Bundles one localized string with the list of key-value items beside it.
 */
package dk.privifen.common.model.rest.data.enclosed

data class LocalizedObject(
    val localizedValue: String,
    val items: List<LocalizedItem>
)
