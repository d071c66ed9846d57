/*
 * Holds three plain strings (validationData, type, status) with no checks on their content.
 */
package dk.privifen.common.model.rest.data

data class ApplyDiscountCodeResponseData(
    val validationData: String,
    val type: String,
    val status: String
)
