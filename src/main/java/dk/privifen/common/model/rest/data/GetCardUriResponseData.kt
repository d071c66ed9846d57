package dk.privifen.common.model.rest.data

/**
 * Carries the URL as a plain String that is not parsed or checked here.
 */
data class GetCardUriResponseData(
    /**
     * URL for the credit card.
     */
    val url: String,
)
