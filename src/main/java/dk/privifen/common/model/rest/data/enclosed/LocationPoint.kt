/*
 * Holds only a latitude and longitude pair as doubles, with no address text.
 */
package dk.privifen.common.model.rest.data.enclosed

data class LocationPoint(
    val latitude: Double,
    val longitude: Double
)
