/*
 * Returns the package and subscription IDs for a validated discount code, and whether a mandatory
 * package applies.
 */
package dk.privifen.common.model.rest.data

data class ValidateDiscountCodeResponseData(
    val subscriptionPackageId: Int,
    val subscriptionId: Int,
    val withMandatoryPackage: Boolean,
)
