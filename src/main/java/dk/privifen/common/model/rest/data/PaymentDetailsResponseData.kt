/*
 * Carries one payment order's details. The ids, status, amount and dates are plain fields, the PDF
 * link is a plain string, and the invoice products come as a list.
 */
package dk.privifen.common.model.rest.data

import dk.privifen.common.model.rest.data.enclosed.InvoiceProduct

data class PaymentDetailsResponseData(
        val paymentOrderId: Long,
        val shopOrderId: String,
        val status: String,
        val amount: Double,
        val createDate: String,
        val closedDate: String,
        val filePdfUrl: String,
        val products: List<InvoiceProduct>
)
