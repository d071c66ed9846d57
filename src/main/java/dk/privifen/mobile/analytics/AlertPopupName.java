/*
 * Maps each alert popup constant to a fixed string key ending in _popup, read through getKey; the
 * constants hold no other state.
 */
package dk.privifen.mobile.analytics;

public enum AlertPopupName {
    BIKE_UNAVAILABLE("bike_unavailable_popup"),
    END_TRIP("end_trip_popup"),
    CARD_ERROR("card_error_popup"),
    LOCK_BIKE("lock_bike_popup"),
    UNLOCK_FAILED("unlock_failed_popup"),
    GENERIC_NOTIFICATION("generic_notification_popup");

    private final String key;

    AlertPopupName(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }
}
