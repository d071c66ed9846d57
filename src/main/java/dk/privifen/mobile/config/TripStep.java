package dk.privifen.mobile.config;

/**
 * Steps of starting, ending, pausing and resuming a trip, each followed by its
 * confirmation step.
 */
public enum TripStep {
    START_TRIP,
    START_CONFIRM_TRIP,
    END_TRIP,
    END_CONFIRM_TRIP,
    PAUSE_TRIP,
    PAUSE_CONFIRM_TRIP,
    RESUME_TRIP,
    RESUME_CONFIRM_TRIP
}
