package dk.privifen.common.model.rest.data

import dk.privifen.common.model.rest.data.enclosed.CreditCard

/**
 * Response containing the credit card data.
 */
data class CreditCardResponseData(
    val isCreditCardRequired: Boolean,
    val creditCards: List<CreditCard>,
)
