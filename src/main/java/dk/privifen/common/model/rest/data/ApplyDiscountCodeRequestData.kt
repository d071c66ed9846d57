/*
 * Pairs a code string with a userName string as one immutable value.
 */
package dk.privifen.common.model.rest.data

data class ApplyDiscountCodeRequestData(
    val code: String,
    val userName: String
)
