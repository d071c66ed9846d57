/*
 * Wraps only a product name, nested inside a purchased package.
 */
package dk.privifen.common.model.rest.data.enclosed

data class PurchasedPackageInnerProduct(
    val name: String
)
