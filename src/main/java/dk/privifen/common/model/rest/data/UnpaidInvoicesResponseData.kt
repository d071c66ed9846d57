/*
 * Holds unpaid invoices as an untyped list whose elements may be null.
 */
package dk.privifen.common.model.rest.data

data class UnpaidInvoicesResponseData(
    val list: List<Any?>,
)
