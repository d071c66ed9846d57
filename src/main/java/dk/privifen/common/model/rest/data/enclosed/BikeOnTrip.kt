/*
 * Carries bike, battery and tablet details; only batteryRemainingCapacity and bikeId are typed as
 * Int.
 */
package dk.privifen.common.model.rest.data.enclosed

data class BikeOnTrip(
    val bikeVisualId: String,

    val batteryRemainingCapacity: Int,

    val tabletFirmwareVersion: String,

    val bikeId: Int,

    val tabletImei: String,

    val pcbBikeState: String
)
