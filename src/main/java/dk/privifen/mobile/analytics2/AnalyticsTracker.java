package dk.privifen.mobile.analytics2;

import android.app.Activity;

import dk.privifen.mobile.analytics.AnalyticsEvent;
import dk.privifen.mobile.analytics.TripStartedEvent;

/**
 * An analytics backend; implementations may ignore arguments they cannot use.
 */
public interface AnalyticsTracker {
    void logEvent(AnalyticsEvent event);

    void logScreenView(String screenName, String className);

    void setCurrentScreen(Activity activity, String screenName);

    void setUserId(String userId);

    void setUserProperty(String name, String value);

    // Touches: the screen or popup key, then the key of the button, row, checkbox, marker or
    // toggle touched there. Each name callers use sends the same touch event.

    void logEvent(String screenName, String elementName);

    void logButtonClick(String screenName, String elementName);

    void trackButtonClick(String screenName, String elementName);

    void trackTouch(String screenName, String elementName);

    void trackEvent(String screenName, String elementName);

    void logClick(String screenName, String elementName);

    void logPopupButtonName(String popupName, String elementName);

    void log(String screenName, String elementName);

    // Screens

    void trackScreen(String screenName, Activity activity);

    void trackScreenView(String screenName, String className);

    /** The trip summary screen was shown after a trip ended. */
    void logScreenViewed();

    // User properties; null clears one.

    void resetUserId();

    void setSignUpDate(Long signUpDate);

    void setSignUpMethod(String method);

    void setTripId(String tripId);

    void setActiveTripId(String tripId);

    void setConfigFetchTime(long fetchTimeMillis);

    // Account, trip and app events

    void trackLogin();

    void trackSignUp();

    void trackTripStarted(TripStartedEvent event);

    /** A trip started that this device learnt of by push, with no undock details. */
    void trackTripStarted();

    /** The rider chose to go on to the trip screen after undocking. */
    void trackTripStartedAction();

    void trackGrabAtLocation(String bikeVisualId, int batteryRemainingCapacity);

    void trackGrabAnotherAtLocation(String bikeVisualId, int batteryRemainingCapacity, int availableBikes);

    void trackReportIssue(String bikeId, String bikeVisualId, Double latitude, Double longitude, long reportId, long reportedAt, String issueType, String category);

    void trackDockStationsFetch(long durationMillis);

    void trackBikeConnectivityIssue();

    /** Sends the trip-end values held in TripState. */
    void logTripEnded();

    /** durationMillis: time since the trip was resumed, or null when not known. */
    void logTripLocked(Long durationMillis);

    /** durationMillis: time since the trip was paused, or null when not known. */
    void logTripUnlocked(Long durationMillis);

    void logSupportCall();

    void logStationsLoaded(long millisSinceAppStart, String screenName);

    void logProductChange(String newProductId, long changedAt, String oldProductId, Long previousActivateDate);
}
