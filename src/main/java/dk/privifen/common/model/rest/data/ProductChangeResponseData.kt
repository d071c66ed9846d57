/*
 * Holds the outcome of a product change request.
 */
package dk.privifen.common.model.rest.data

data class ProductChangeResponseData(
        val message: String,
        val resultType: String,
        val subscriptionId: Int
) {
    /**
     * True only when resultType is exactly "Success". Any other value, including a different
     * letter case, gives false.
     */
    fun isProductChanged() = resultType == "Success"
}
