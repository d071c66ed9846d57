/*
 * Wraps a subscription and its price lists for serializable transfer, exposing the subscription's
 * description and name plus the products of one price list as shortcut properties.
 */
package dk.privifen.common.model.rest.data

import dk.privifen.common.model.rest.data.enclosed.subscription.PriceList
import dk.privifen.common.model.rest.data.enclosed.subscription.Product
import dk.privifen.common.model.rest.data.enclosed.subscription.Subscription
import java.io.Serializable

data class SubscriptionDetailsData(
    val subscription: Subscription,
    val priceLists: List<PriceList>
) : Serializable {
    val subscriptionDetails: String
        get() = subscription.description
    /**
     * Each getter reads the wrapped subscription on every access rather than storing a copy.
     */
    val subscriptionName: String
        get() = subscription.name
    /**
     * Only the first price list is used, so an empty priceLists throws IndexOutOfBoundsException
     * here.
     */
    val products: List<Product>
        get() =
            priceLists[0].products

}
