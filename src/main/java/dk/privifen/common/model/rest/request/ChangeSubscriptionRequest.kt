/*
 * Holds subscription and package ids plus a recharge flag.
 */
package dk.privifen.common.model.rest.request

data class ChangeSubscriptionRequest(
    val subscriptionPackageRecharge: Boolean,
    val subscriptionPackageId: Int,
    val subscriptionId: Int
)
