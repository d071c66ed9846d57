/*
 * Pairs a numeric bike id with a separate string visual id.
 */
package dk.privifen.common.model.rest.data.enclosed

data class RecommendedBike(
    val bikeId: Int,
    val visualId: String
)
