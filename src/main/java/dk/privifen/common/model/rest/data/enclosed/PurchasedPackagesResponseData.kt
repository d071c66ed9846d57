/*
 * Wraps the purchased packages as a read-only list, which may be empty.
 */
package dk.privifen.common.model.rest.data.enclosed

data class PurchasedPackagesResponseData(
    val list: List<PurchasedPackage>
)
