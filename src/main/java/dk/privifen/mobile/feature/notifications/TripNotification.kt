package dk.privifen.mobile.feature.notifications

/**
 * A push on the user's topic about the user's trip. It reads the same "UserId" and "TripId" keys
 * as the system push; a push that names a trip tells that the trip has started.
 */
class TripNotification(val userId: String, val tripId: String) {

    val isTripStarted: Boolean
        get() = tripId.isNotEmpty()

    companion object {
        /**
         * Never fails on missing keys: absent ids become empty strings.
         */
        @JvmStatic
        fun fromData(data: Map<String, String>): TripNotification =
            TripNotification(data["UserId"] ?: "", data["TripId"] ?: "")
    }
}
