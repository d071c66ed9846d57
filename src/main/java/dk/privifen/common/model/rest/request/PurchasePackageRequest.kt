/*
 * Holds a subscription package id and an auto-recharge flag as one immutable value.
 */
package dk.privifen.common.model.rest.request

data class PurchasePackageRequest(
        val autoRechargePackage: Boolean,
        val subscriptionPackageId: Int
)
