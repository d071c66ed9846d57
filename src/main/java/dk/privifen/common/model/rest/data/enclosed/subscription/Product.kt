/*
 * Serializable product with an id, a name, a time-dependence flag and a mutable list of price
 * details.
 */
package dk.privifen.common.model.rest.data.enclosed.subscription

import java.io.Serializable

data class Product(
    val productId: Int,
    val name: String,
    val isTimeDependant: Boolean,
    val priceDetails: MutableList<ProductPriceDetails>
) : Serializable
