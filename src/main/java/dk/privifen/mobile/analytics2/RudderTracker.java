package dk.privifen.mobile.analytics2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.rudderstack.android.sdk.core.RudderClient;
import com.rudderstack.android.sdk.core.RudderConfig;
import com.rudderstack.android.sdk.core.RudderOption;
import com.rudderstack.android.sdk.core.RudderProperty;
import com.rudderstack.android.sdk.core.RudderTraits;

import dk.privifen.mobile.analytics.AnalyticsEvent;
import dk.privifen.mobile.analytics.TripStartedEvent;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Sends events to RudderStack. The user id and all traits are kept here and sent in full with
 * every identify.
 */
public final class RudderTracker implements AnalyticsTracker {
    private final RudderClient rudder;
    private String userId;
    private final Map<String, String> userTraits;

    @Override
    public void logScreenView(String screenName, String className) {
        // className is not sent, only the screen name.
        this.rudder.screen(screenName);
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
        // Clearing the user resets the client first, so the following identify goes out with
        // traits but no user id.
        if (userId == null) {
            this.rudder.reset();
        }

        this.sendIdentify();
    }

    @Override
    public void logEvent(AnalyticsEvent event) {
        Bundle bundle = event.getParameters();
        // Events without parameters are tracked with null properties.
        RudderProperty properties = bundle != null ? toRudderProperty(bundle) : null;
        this.rudder.track(event.getName(), properties);
    }

    // Sends the current user id (if any) together with all stored traits
    private void sendIdentify() {
        // The outer loop runs only once because it always returns after identify.
        RudderTraits traits = new RudderTraits();
        Set<Map.Entry<String, String>> entries = this.userTraits.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();

        while (true) {
            while (iterator.hasNext()) {
                Map.Entry<String, String> trait = iterator.next();
                // Every stored trait is sent each time, in the order it was first added.
                traits.put(trait.getKey(), trait.getValue());
            }

            String userId = this.userId;
            if (userId != null) {
                this.rudder.identify(userId, traits, (RudderOption) null);
            } else {
                this.rudder.identify(traits, (RudderOption) null);
            }

            return;
        }
    }

    @Override
    public void setCurrentScreen(Activity activity, String screenName) {
        if (screenName != null) {
            this.rudder.screen(screenName);
        }

    }

    private RudderProperty toRudderProperty(Bundle bundle) {
        RudderProperty properties = new RudderProperty();
        Iterator<String> keys = bundle.keySet().iterator();

        while (keys.hasNext()) {
            String key = keys.next();
            // Values are passed on as the Bundle holds them, whatever their type.
            properties.putValue(key, bundle.get(key));
        }

        return properties;
    }

    @Override
    public void setUserProperty(String name, String value) {
        // A null value removes the trait, so later identify calls leave it out.
        if (value != null) {
            this.userTraits.put(name, value);
        } else {
            this.userTraits.remove(name);
        }

        this.sendIdentify();
    }

    public RudderTracker(Context context, String writeKey, String dataPlaneUrl) {
        // Lifecycle events and automatic screen views are on, so screens can also be reported
        // without logScreenView.
        RudderClient instance = RudderClient.getInstance(context, writeKey, (new RudderConfig.Builder())
                .withDataPlaneUrl(dataPlaneUrl).withTrackLifecycleEvents(true).withRecordScreenViews(true).withFactory(com.rudderstack.android.integration.firebase.FirebaseIntegrationFactory.FACTORY).build());
        this.rudder = instance;
        // LinkedHashMap keeps traits in first-insertion order.
        this.userTraits = new LinkedHashMap<>();
    }

    // The calls below go out through logEvent(AnalyticsEvent), setUserProperty, setUserId and the
    // screen calls above, so they reach RudderStack the same way.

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
