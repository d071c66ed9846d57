package dk.privifen.mobile.analytics

/**
 * What the trip-started event reports about the bike, the user, the booking and the station the
 * bike left. Coordinates, the booking age (milliseconds) and the station's available bikes are
 * null when unknown; dockPointId and undockStationName are set only for bikes taken out of a dock.
 */
data class TripStartedEvent(
    val bikeId: String,
    val bikeVisualId: String,
    val userLat: Double?,
    val userLng: Double?,
    val isUndock: Boolean,
    val dockPointId: String?,
    val undockStationName: String?,
    val batteryRemainingCapacity: Int,
    val hasBooking: Boolean,
    val bookingAge: Long?,
    val stationId: String,
    val stationName: String,
    val stationLat: Double?,
    val stationLng: Double?,
    val availableBikes: Int?
)
