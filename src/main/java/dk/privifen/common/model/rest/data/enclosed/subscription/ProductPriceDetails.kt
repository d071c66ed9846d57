/*
 * Serializable price entry that can format its price per chunk.
 */
package dk.privifen.common.model.rest.data.enclosed.subscription

import java.io.Serializable
import java.util.Locale

data class ProductPriceDetails(
    val chunk: Double,
    val chunkCount: Int,
    val pricePerChunk: Double,
    val HideInDetails: Boolean
) : Serializable {

    /**
     * Formats pricePerChunk to two decimals, then the currency, using the default locale's
     * separators, e.g. 12.5 and "DKK" give "12.50 DKK" in an English locale.
     */
    fun getPriceString(currency: String): String {
        return String.format(Locale.getDefault(), "%.2f %s", pricePerChunk, currency)
    }
}
