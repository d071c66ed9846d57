/*
 * Carries one payment order id as an immutable value with generated equality and copy.
 */
package dk.privifen.common.model.rest.request

data class GetCreditCardUrlRequest(
        val paymentOrderId: String
)
