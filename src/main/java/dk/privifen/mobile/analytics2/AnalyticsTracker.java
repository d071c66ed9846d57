/*
 * Defines the analytics sink the app talks to: five abstract calls for events, screen views, the
 * current screen, the user id and user properties, which each backend implements. The default
 * methods build a ready event or property value through AnalyticsEvents and pass it to one of
 * those five, so a backend needs nothing else. Several two-string helpers are aliases that send
 * the identical touch event, so callers may use any of them with the same effect. User-property
 * helpers write under fixed AnalyticsEvents keys and turn numbers into text first.
 */
package dk.privifen.mobile.analytics2;

import android.app.Activity;

import dk.privifen.mobile.analytics.AnalyticsEvent;
import dk.privifen.mobile.analytics.TripStartedEvent;

public interface AnalyticsTracker {
    /**
     * Every prebuilt event from the defaults below arrives here, so this is the single place a
     * backend has to send events.
     */
    void logEvent(AnalyticsEvent event);

    void logScreenView(String screenName, String className);

    /**
     * The Activity is handed to the analytics SDK by one backend and ignored by the other.
     */
    void setCurrentScreen(Activity activity, String screenName);

    /**
     * A null id stands for signing out; resetUserId depends on backends treating it that way.
     */
    void setUserId(String userId);

    void setUserProperty(String name, String value);

    // The calls below go out through logEvent(AnalyticsEvent), setUserProperty, setUserId and the
    // screen calls above, so each tracker sends them through the analytics service it wraps.

    default void logEvent(String screenName, String elementName) {
        // The touch event carries only the screen and element names, and logButtonClick,
        // trackButtonClick, trackTouch, trackEvent, logClick and log send exactly the same event.
        logEvent(AnalyticsEvents.touch(screenName, elementName));
    }

    default void logButtonClick(String screenName, String elementName) {
        logEvent(AnalyticsEvents.touch(screenName, elementName));
    }

    default void trackButtonClick(String screenName, String elementName) {
        logEvent(AnalyticsEvents.touch(screenName, elementName));
    }

    default void trackTouch(String screenName, String elementName) {
        logEvent(AnalyticsEvents.touch(screenName, elementName));
    }

    default void trackEvent(String screenName, String elementName) {
        logEvent(AnalyticsEvents.touch(screenName, elementName));
    }

    default void logClick(String screenName, String elementName) {
        logEvent(AnalyticsEvents.touch(screenName, elementName));
    }

    /**
     * The popup name fills the screen-name slot of the touch event.
     */
    default void logPopupButtonName(String popupName, String elementName) {
        logEvent(AnalyticsEvents.touch(popupName, elementName));
    }

    default void log(String screenName, String elementName) {
        logEvent(AnalyticsEvents.touch(screenName, elementName));
    }

    default void trackScreen(String screenName, Activity activity) {
        setCurrentScreen(activity, screenName);
    }

    default void trackScreenView(String screenName, String className) {
        logScreenView(screenName, className);
    }

    default void logScreenViewed() {
        // Sends the trip-summary-viewed event, not a generic screen view.
        logEvent(AnalyticsEvents.tripSummaryViewed());
    }

    default void resetUserId() {
        // Each backend reacts to a null id: one clears its user id, the other also resets its
        // client.
        setUserId(null);
    }

    default void setSignUpDate(Long signUpDate) {
        // User property values are strings, so the date number is turned to text first.
        setUserProperty(AnalyticsEvents.SIGN_UP_DATE, AnalyticsEvents.text(signUpDate));
    }

    default void setSignUpMethod(String method) {
        setUserProperty(AnalyticsEvents.SIGN_UP_METHOD, method);
    }

    default void setTripId(String tripId) {
        setUserProperty(AnalyticsEvents.TRIP_ID, tripId);
    }

    default void setActiveTripId(String tripId) {
        // Writes the same TRIP_ID property as setTripId, so whichever of the two runs last sets
        // the value.
        setUserProperty(AnalyticsEvents.TRIP_ID, tripId);
    }

    default void setConfigFetchTime(long fetchTimeMillis) {
        setUserProperty(AnalyticsEvents.CONFIG_FETCH_TIME, AnalyticsEvents.text(fetchTimeMillis));
    }

    default void trackLogin() {
        logEvent(AnalyticsEvents.named(AnalyticsEvents.LOGIN));
    }

    default void trackSignUp() {
        logEvent(AnalyticsEvents.named(AnalyticsEvents.SIGN_UP));
    }

    default void trackTripStarted(TripStartedEvent event) {
        logEvent(AnalyticsEvents.tripStarted(event));
    }

    default void trackTripStarted() {
        // Sends only the event name; the overload above sends the details held in a
        // TripStartedEvent.
        logEvent(AnalyticsEvents.named(AnalyticsEvents.TRIP_STARTED));
    }

    default void trackTripStartedAction() {
        logEvent(AnalyticsEvents.named(AnalyticsEvents.TRIP_STARTED_ACTION));
    }

    default void trackGrabAtLocation(String bikeVisualId, int batteryRemainingCapacity) {
        // A first grab has no count of available bikes, so that slot is null;
        // trackGrabAnotherAtLocation fills it.
        logEvent(AnalyticsEvents.grab(AnalyticsEvents.GRAB_AT_LOCATION, bikeVisualId, batteryRemainingCapacity, null));
    }

    default void trackGrabAnotherAtLocation(String bikeVisualId, int batteryRemainingCapacity, int availableBikes) {
        logEvent(AnalyticsEvents.grab(AnalyticsEvents.GRAB_ANOTHER_AT_LOCATION, bikeVisualId, batteryRemainingCapacity, availableBikes));
    }

    default void trackReportIssue(String bikeId, String bikeVisualId, Double latitude, Double longitude, long reportId, long reportedAt, String issueType, String category) {
        logEvent(AnalyticsEvents.reportIssue(bikeId, bikeVisualId, latitude, longitude, reportId, reportedAt, issueType, category));
    }

    default void trackDockStationsFetch(long durationMillis) {
        logEvent(AnalyticsEvents.duration(AnalyticsEvents.DOCK_STATIONS_FETCH, durationMillis));
    }

    default void trackBikeConnectivityIssue() {
        logEvent(AnalyticsEvents.named(AnalyticsEvents.BIKE_CONNECTIVITY_ISSUE));
    }

    default void logTripEnded() {
        logEvent(AnalyticsEvents.tripEnded());
    }

    default void logTripLocked(Long durationMillis) {
        // The duration may be null when no matching start marker was found, as TripStateTracker
        // sends it.
        logEvent(AnalyticsEvents.duration(AnalyticsEvents.TRIP_LOCKED, durationMillis));
    }

    default void logTripUnlocked(Long durationMillis) {
        logEvent(AnalyticsEvents.duration(AnalyticsEvents.TRIP_UNLOCKED, durationMillis));
    }

    default void logSupportCall() {
        logEvent(AnalyticsEvents.named(AnalyticsEvents.SUPPORT_CALL));
    }

    default void logStationsLoaded(long millisSinceAppStart, String screenName) {
        logEvent(AnalyticsEvents.stationsLoaded(millisSinceAppStart, screenName));
    }

    default void logProductChange(String newProductId, long changedAt, String oldProductId, Long previousActivateDate) {
        // oldProductId and previousActivateDate are null when there was no earlier plan or its
        // saved start belonged to another user.
        logEvent(AnalyticsEvents.productChange(newProductId, changedAt, oldProductId, previousActivateDate));
    }
}
