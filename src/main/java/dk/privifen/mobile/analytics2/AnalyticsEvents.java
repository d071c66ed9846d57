/*
 * Each builder starts a fresh Bundle and fills it through put, which stores a value as a long, a
 * double or a string by its runtime type and drops nulls. It then pairs the Bundle with an event
 * name, either one of the constants or the caller's. tripEnded reads the shared TripState
 * singleton, so it reports whatever the trip code stored there last. text turns a value into the
 * string a user property holds.
 */
package dk.privifen.mobile.analytics2;

import android.os.Bundle;

import dk.privifen.mobile.analytics.AnalyticsEvent;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.analytics.TripStartedEvent;
import dk.privifen.mobile.analytics.TripState;

/**
 * The events both trackers send, built in one place so that Firebase and RudderStack get the same
 * names and parameters. Names and keys keep to letters, digits and underscores, as Firebase
 * requires. A null value leaves its parameter out; booleans go as 1 or 0, since Firebase takes
 * only text and numbers.
 */
final class AnalyticsEvents {
    /**
     * Event names. Builders with a fixed event use one of these, while grab, duration and named
     * send whatever name their caller passes.
     */
    static final String TOUCH = "touch";
    static final String SCREEN_VIEWED = "screen_viewed";
    static final String LOGIN = "login";
    static final String SIGN_UP = "sign_up";
    static final String TRIP_STARTED = "trip_started";
    static final String TRIP_STARTED_ACTION = "trip_started_action";
    static final String GRAB_AT_LOCATION = "grab_at_location";
    static final String GRAB_ANOTHER_AT_LOCATION = "grab_another_at_location";
    static final String REPORT_ISSUE = "report_issue";
    static final String DOCK_STATIONS_FETCH = "dock_stations_fetch";
    static final String BIKE_CONNECTIVITY_ISSUE = "bike_connectivity_issue";
    static final String TRIP_ENDED = "trip_ended";
    static final String TRIP_LOCKED = "trip_locked";
    static final String TRIP_UNLOCKED = "trip_unlocked";
    static final String SUPPORT_CALL = "support_call";
    static final String STATIONS_LOADED = "stations_loaded";
    static final String PRODUCT_CHANGE = "product_change";

    /**
     * Parameter key shared by touch, screenViewed and stationsLoaded, so each of those events
     * reports its screen under the same name.
     */
    static final String SCREEN_NAME = "screen_name";
    static final String ELEMENT_NAME = "element_name";

    // User properties
    static final String SIGN_UP_DATE = "sign_up_date";
    static final String SIGN_UP_METHOD = "sign_up_method";
    static final String TRIP_ID = "trip_id";
    static final String CONFIG_FETCH_TIME = "config_fetch_time";

    private AnalyticsEvents() {
    }

    /** A touch on elementName (button, row, checkbox, marker, toggle) in a screen or popup. */
    static AnalyticsEvent touch(String screenName, String elementName) {
        // Both values go through put, so a null screen or element name drops that key instead of
        // sending an empty text.
        Bundle params = new Bundle();
        put(params, SCREEN_NAME, screenName);
        put(params, ELEMENT_NAME, elementName);
        return new AnalyticsEvent(TOUCH, params);
    }

    static AnalyticsEvent screenViewed(String screenName) {
        Bundle params = new Bundle();
        put(params, SCREEN_NAME, screenName);
        return new AnalyticsEvent(SCREEN_VIEWED, params);
    }

    /** The trip summary (EndTripActivity) was shown after a trip ended. */
    static AnalyticsEvent tripSummaryViewed() {
        // Reuses screenViewed, so the summary reaches the trackers as a screen_viewed event keyed
        // by the TRIP_END_SUMMARY name, not as an event of its own.
        return screenViewed(ScreenName.TRIP_END_SUMMARY.getKey());
    }

    /** An event that carries no parameters. */
    static AnalyticsEvent named(String name) {
        return new AnalyticsEvent(name, new Bundle());
    }

    static AnalyticsEvent tripStarted(TripStartedEvent event) {
        // All fifteen fields go under snake_case keys. Null ones are left out, the two booleans
        // become 1 or 0, coordinates become doubles and whole numbers become longs. With
        // hasBooking false and bookingAge null, has_booking is sent as 0 and booking_age is left
        // out.
        Bundle params = new Bundle();
        put(params, "bike_id", event.getBikeId());
        put(params, "bike_visual_id", event.getBikeVisualId());
        put(params, "user_latitude", event.getUserLat());
        put(params, "user_longitude", event.getUserLng());
        put(params, "is_undock", event.isUndock());
        put(params, "dock_point_id", event.getDockPointId());
        put(params, "undock_station_name", event.getUndockStationName());
        put(params, "battery_remaining_capacity", event.getBatteryRemainingCapacity());
        put(params, "has_booking", event.getHasBooking());
        put(params, "booking_age", event.getBookingAge());
        put(params, "station_id", event.getStationId());
        put(params, "station_name", event.getStationName());
        put(params, "station_latitude", event.getStationLat());
        put(params, "station_longitude", event.getStationLng());
        put(params, "available_bikes", event.getAvailableBikes());
        return new AnalyticsEvent(TRIP_STARTED, params);
    }

    /** availableBikes is left out when negative (not known). */
    static AnalyticsEvent grab(String name, String bikeVisualId, int batteryRemainingCapacity, Integer availableBikes) {
        Bundle params = new Bundle();
        put(params, "bike_visual_id", bikeVisualId);
        put(params, "battery_remaining_capacity", batteryRemainingCapacity);
        // A null count and a negative count both leave the key out: -1 sends nothing, 0 sends
        // available_bikes 0 and 3 sends 3.
        if (availableBikes != null && availableBikes >= 0) {
            put(params, "available_bikes", availableBikes);
        }
        return new AnalyticsEvent(name, params);
    }

    static AnalyticsEvent reportIssue(String bikeId, String bikeVisualId, Double latitude, Double longitude, long reportId, long reportedAt, String issueType, String category) {
        // reportId and reportedAt are primitive longs, so they are sent every time; the
        // coordinates and text fields drop out when null.
        Bundle params = new Bundle();
        put(params, "bike_id", bikeId);
        put(params, "bike_visual_id", bikeVisualId);
        put(params, "latitude", latitude);
        put(params, "longitude", longitude);
        put(params, "report_id", reportId);
        put(params, "reported_at", reportedAt);
        put(params, "issue_type", issueType);
        put(params, "category", category);
        return new AnalyticsEvent(REPORT_ISSUE, params);
    }

    static AnalyticsEvent duration(String name, Long durationMillis) {
        // A null duration gives an event with no parameters at all, not a duration_ms of 0.
        Bundle params = new Bundle();
        put(params, "duration_ms", durationMillis);
        return new AnalyticsEvent(name, params);
    }

    /** The values EndTripActivity and the lock coordinators gather in TripState during the trip. */
    static AnalyticsEvent tripEnded() {
        // Reads TripState when called, so it must run after the trip-end values are stored. Only
        // nulls are dropped, so a figure never set goes out as its default 0. distance goes as a
        // double, -1 when there was no last known location.
        TripState state = TripState.INSTANCE;
        Bundle params = new Bundle();
        put(params, "trip_duration_min", state.getTripDuration());
        put(params, "distance_m", state.getDistance());
        put(params, "short_trip", state.getShortTrip());
        put(params, "ended_with_lock", state.getEndedWithLock());
        put(params, "time_to_close_lock_ms", state.getTimeToCloseLock());
        put(params, "time_to_release_lock_ms", state.getTimeToReleaseLock());
        return new AnalyticsEvent(TRIP_ENDED, params);
    }

    static AnalyticsEvent stationsLoaded(long millisSinceAppStart, String screenName) {
        Bundle params = new Bundle();
        put(params, "duration_ms", millisSinceAppStart);
        put(params, SCREEN_NAME, screenName);
        return new AnalyticsEvent(STATIONS_LOADED, params);
    }

    static AnalyticsEvent productChange(String newProductId, long changedAt, String oldProductId, Long previousActivateDate) {
        // changedAt is always sent; with a null old id and activation date the event carries only
        // the new id and changedAt.
        Bundle params = new Bundle();
        put(params, "new_product_id", newProductId);
        put(params, "changed_at", changedAt);
        put(params, "old_product_id", oldProductId);
        put(params, "previous_activate_date", previousActivateDate);
        return new AnalyticsEvent(PRODUCT_CHANGE, params);
    }

    /** The text a user property holds for a number; null clears the property. */
    static String text(Object value) {
        // Checks null first because String.valueOf would turn null into the text "null"; 42L
        // becomes "42" and 1.5 becomes "1.5".
        return value != null ? String.valueOf(value) : null;
    }

    private static void put(Bundle params, String key, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof Boolean) {
            params.putLong(key, ((Boolean) value) ? 1L : 0L);
        } else if (value instanceof Float || value instanceof Double) {
            params.putDouble(key, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            params.putLong(key, ((Number) value).longValue());
        } else {
            params.putString(key, String.valueOf(value));
        }
    }
}
