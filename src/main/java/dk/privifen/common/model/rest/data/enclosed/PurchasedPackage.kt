/*
 * Holds a package's remaining quantity, its expiry as unparsed text and its nested product.
 */
package dk.privifen.common.model.rest.data.enclosed

data class PurchasedPackage(
    val qtyLeft: Double,
    val expiredDate: String,
    val product: PurchasedPackageInnerProduct
)
