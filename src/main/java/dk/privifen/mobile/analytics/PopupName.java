/*
 * Maps each popup constant to a fixed string key, read through getKey or its twin getValue. Five
 * constants share both name and key with AlertPopupName, so either enum yields the same string for
 * those popups.
 */
package dk.privifen.mobile.analytics;

public enum PopupName {
    BIKE_UNAVAILABLE("bike_unavailable_popup"),
    DISCOUNT_CODE_INVALID_POPUP("discount_code_invalid_popup"),
    DISCOUNT_CODE_VALID_POPUP("discount_code_valid_popup"),
    LOCATION_RATIONALE_POPUP("location_permission_rationale_popup"),
    BOOKING_CREATE("booking_confirm_popup"),
    BOOKING_CANCEL_POPUP("booking_cancel_popup"),
    /**
     * These two keys lack the _popup suffix that most others carry.
     */
    DELETE_ACCOUNT_CONFIRM("delete_account_confirm"),
    DELETE_ACCOUNT_SUCCESS("delete_account_success"),
    END_TRIP("end_trip_popup"),
    CARD_ERROR("card_error_popup"),
    LOCK_BIKE("lock_bike_popup"),
    UNLOCK_FAILED("unlock_failed_popup"),
    BOOKED_BIKE_IS_WAITING("booked_bike_is_waiting_popup"),
    BOOKING_EXPIRED("booking_expired_popup");

    private final String key;

    PopupName(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }

    /** The key under the name some callers read it by (.value in Kotlin). */
    public final String getValue() {
        return key;
    }
}
