package dk.privifen.mobile.analytics2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import dk.privifen.mobile.analytics.AnalyticsEvent;
import dk.privifen.mobile.analytics.TripStartedEvent;
import dk.privifen.mobile.h.logging.LoggerFactory;

/**
 * Forwards events, screens and user data to Firebase Analytics.
 */
public final class FirebaseTracker implements AnalyticsTracker {
    @SuppressLint({"MissingPermission"})
    private final FirebaseAnalytics firebase;

    @Override
    public void logEvent(AnalyticsEvent event) {
        this.firebase.logEvent(event.getName(), event.getParameters());
    }

    @Override
    public void logScreenView(String screenName, String className) {
        // screen_view with screen_name and screen_class are the Firebase names for a screen event.
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        bundle.putString("screen_class", className);
        this.firebase.logEvent("screen_view", bundle);
    }

    @Override
    public void setCurrentScreen(Activity activity, String screenName) {
        // No screen class override is passed.
        this.firebase.setCurrentScreen(activity, screenName, (String) null);
    }

    @Override
    public void setUserId(String userId) {
        // A null id is sent as an empty string instead of null.
        if (userId != null) {
            this.firebase.setUserId(userId);
        } else {
            this.firebase.setUserId("");
        }

    }

    @Override
    public void setUserProperty(String name, String value) {
        this.firebase.setUserProperty(name, value);
    }

    public FirebaseTracker(Context context) {
        LoggerFactory.Companion.getLogger(FirebaseTracker.class);
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
        this.firebase = instance;
    }

    // The calls below go out through logEvent(AnalyticsEvent), setUserProperty, setUserId and the
    // screen calls above, so they reach Firebase Analytics the same way.

    @Override
    public void logEvent(String screenName, String elementName) {
        logEvent(AnalyticsEvents.touch(screenName, elementName));
    }

    @Override
    public void logButtonClick(String screenName, String elementName) {
        logEvent(AnalyticsEvents.touch(screenName, elementName));
    }

    @Override
    public void trackButtonClick(String screenName, String elementName) {
        logEvent(AnalyticsEvents.touch(screenName, elementName));
    }

    @Override
    public void trackTouch(String screenName, String elementName) {
        logEvent(AnalyticsEvents.touch(screenName, elementName));
    }

    @Override
    public void trackEvent(String screenName, String elementName) {
        logEvent(AnalyticsEvents.touch(screenName, elementName));
    }

    @Override
    public void logClick(String screenName, String elementName) {
        logEvent(AnalyticsEvents.touch(screenName, elementName));
    }

    @Override
    public void logPopupButtonName(String popupName, String elementName) {
        logEvent(AnalyticsEvents.touch(popupName, elementName));
    }

    @Override
    public void log(String screenName, String elementName) {
        logEvent(AnalyticsEvents.touch(screenName, elementName));
    }

    @Override
    public void trackScreen(String screenName, Activity activity) {
        setCurrentScreen(activity, screenName);
    }

    @Override
    public void trackScreenView(String screenName, String className) {
        logScreenView(screenName, className);
    }

    @Override
    public void logScreenViewed() {
        logEvent(AnalyticsEvents.tripSummaryViewed());
    }

    @Override
    public void resetUserId() {
        setUserId(null);
    }

    @Override
    public void setSignUpDate(Long signUpDate) {
        setUserProperty(AnalyticsEvents.SIGN_UP_DATE, AnalyticsEvents.text(signUpDate));
    }

    @Override
    public void setSignUpMethod(String method) {
        setUserProperty(AnalyticsEvents.SIGN_UP_METHOD, method);
    }

    @Override
    public void setTripId(String tripId) {
        setUserProperty(AnalyticsEvents.TRIP_ID, tripId);
    }

    @Override
    public void setActiveTripId(String tripId) {
        setUserProperty(AnalyticsEvents.TRIP_ID, tripId);
    }

    @Override
    public void setConfigFetchTime(long fetchTimeMillis) {
        setUserProperty(AnalyticsEvents.CONFIG_FETCH_TIME, AnalyticsEvents.text(fetchTimeMillis));
    }

    @Override
    public void trackLogin() {
        logEvent(AnalyticsEvents.named(AnalyticsEvents.LOGIN));
    }

    @Override
    public void trackSignUp() {
        logEvent(AnalyticsEvents.named(AnalyticsEvents.SIGN_UP));
    }

    @Override
    public void trackTripStarted(TripStartedEvent event) {
        logEvent(AnalyticsEvents.tripStarted(event));
    }

    @Override
    public void trackTripStarted() {
        logEvent(AnalyticsEvents.named(AnalyticsEvents.TRIP_STARTED));
    }

    @Override
    public void trackTripStartedAction() {
        logEvent(AnalyticsEvents.named(AnalyticsEvents.TRIP_STARTED_ACTION));
    }

    @Override
    public void trackGrabAtLocation(String bikeVisualId, int batteryRemainingCapacity) {
        logEvent(AnalyticsEvents.grab(AnalyticsEvents.GRAB_AT_LOCATION, bikeVisualId, batteryRemainingCapacity, null));
    }

    @Override
    public void trackGrabAnotherAtLocation(String bikeVisualId, int batteryRemainingCapacity, int availableBikes) {
        logEvent(AnalyticsEvents.grab(AnalyticsEvents.GRAB_ANOTHER_AT_LOCATION, bikeVisualId, batteryRemainingCapacity, availableBikes));
    }

    @Override
    public void trackReportIssue(String bikeId, String bikeVisualId, Double latitude, Double longitude, long reportId, long reportedAt, String issueType, String category) {
        logEvent(AnalyticsEvents.reportIssue(bikeId, bikeVisualId, latitude, longitude, reportId, reportedAt, issueType, category));
    }

    @Override
    public void trackDockStationsFetch(long durationMillis) {
        logEvent(AnalyticsEvents.duration(AnalyticsEvents.DOCK_STATIONS_FETCH, durationMillis));
    }

    @Override
    public void trackBikeConnectivityIssue() {
        logEvent(AnalyticsEvents.named(AnalyticsEvents.BIKE_CONNECTIVITY_ISSUE));
    }

    @Override
    public void logTripEnded() {
        logEvent(AnalyticsEvents.tripEnded());
    }

    @Override
    public void logTripLocked(Long durationMillis) {
        logEvent(AnalyticsEvents.duration(AnalyticsEvents.TRIP_LOCKED, durationMillis));
    }

    @Override
    public void logTripUnlocked(Long durationMillis) {
        logEvent(AnalyticsEvents.duration(AnalyticsEvents.TRIP_UNLOCKED, durationMillis));
    }

    @Override
    public void logSupportCall() {
        logEvent(AnalyticsEvents.named(AnalyticsEvents.SUPPORT_CALL));
    }

    @Override
    public void logStationsLoaded(long millisSinceAppStart, String screenName) {
        logEvent(AnalyticsEvents.stationsLoaded(millisSinceAppStart, screenName));
    }

    @Override
    public void logProductChange(String newProductId, long changedAt, String oldProductId, Long previousActivateDate) {
        logEvent(AnalyticsEvents.productChange(newProductId, changedAt, oldProductId, previousActivateDate));
    }
}
