package dk.privifen.mobile.feature.notifications

/**
 * Why the backend ended a trip, as it names the reason in a generic push's "notificationType".
 * A type that matches no code leaves the message without an error code. Messages are parcelled by
 * constant name, so renaming a constant breaks the ones already parcelled.
 */
enum class TripEndErrorCode(val code: String) {
    ENDED_BY_OPERATOR("TripEndedByOperator"),
    ENDED_AUTOMATICALLY("TripEndedAutomatically"),
    ENDED_OUTSIDE_STATION("TripEndedOutsideStation")
}
