package dk.privifen.mobile.core;

/**
 * The trip commands and their confirmations. Reordering these constants changes their ordinal
 * values, which TripActionMap's tables are indexed by.
 */
public enum TripAction {
    START_TRIP,
    PAUSE_TRIP,
    RESUME_TRIP,
    END_TRIP,
    START_CONFIRM_TRIP,
    PAUSE_CONFIRM_TRIP,
    RESUME_CONFIRM_TRIP,
    END_CONFIRM_TRIP
}
