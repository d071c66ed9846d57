package dk.privifen.common.model.rest.data

/**
 * Distances are in meters and speed in meters per second; for example, 5.0 m/s is 18 km/h. Battery
 * capacity is null when unknown.
 */
data class CockpitResponseData(
    /**
     * [Meters] Distance in the route.
     */
    val routeDistanceInMeters: Double,

    /**
     * Date of route start.
     */
    val startDate: String,

    /**
     * [Meters] The autonomy left by the battery.
     */
    val autonomyInMeters: Double,

    /**
     * [Meters per second] Average speed in the trip so far.
     */
    val averageSpeedInMetersPerSecond: Double,

    /**
     * Level of the engine assist.
     */
    val engineAssistLevel: Int,

    /**
     * Remaining credit of the user.
     */
    val remainingCredit: String,

    /**
     * Remaining battery capacity of the bicycle, if known.
     */
    val batteryRemainingCapacity: Int?,
)
