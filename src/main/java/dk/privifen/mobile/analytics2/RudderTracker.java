/*
 * Sends analytics to RudderStack, with a Firebase integration attached to the client. Events
 * become track calls with their Bundle copied into a RudderProperty, and screen calls become
 * Rudder screen calls. The user id and user properties are held here, and each change to either
 * sends a fresh identify with the id and the full trait map, so the service receives the whole
 * current set each time.
 */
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

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class RudderTracker implements AnalyticsTracker {
    private final RudderClient rudder;
    /**
     * Last id given to setUserId; null after a sign-out.
     */
    private String userId;
    /**
     * Every user property set so far, in insertion order; a null value removes its key.
     */
    private final Map<String, String> userTraits;

    @Override
    public void logScreenView(String screenName, String className) {
        // className is dropped; Rudder only receives the screen name.
        this.rudder.screen(screenName);
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
        if (userId == null) {
            // reset clears the client's stored identity, but userTraits is kept, so earlier
            // properties still go out with the anonymous identify below.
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
        RudderTraits traits = new RudderTraits();
        Set<Map.Entry<String, String>> entries = this.userTraits.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();

        // The outer loop runs once: it returns after a single identify.
        while (true) {
            while (iterator.hasNext()) {
                Map.Entry<String, String> trait = iterator.next();
                traits.put(trait.getKey(), trait.getValue());
            }

            String userId = this.userId;
            // Without an id the identify carries the traits only.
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
        // The activity is not used, and a null screen name sends nothing.
        if (screenName != null) {
            this.rudder.screen(screenName);
        }

    }

    private RudderProperty toRudderProperty(Bundle bundle) {
        RudderProperty properties = new RudderProperty();
        Iterator<String> keys = bundle.keySet().iterator();

        while (keys.hasNext()) {
            String key = keys.next();
            // Values are copied as plain objects whatever their type in the Bundle.
            properties.putValue(key, bundle.get(key));
        }

        return properties;
    }

    @Override
    public void setUserProperty(String name, String value) {
        if (value != null) {
            this.userTraits.put(name, value);
        } else {
            this.userTraits.remove(name);
        }

        // Each property change resends the whole trait set, not only this one.
        this.sendIdentify();
    }

    public RudderTracker(Context context, String writeKey, String dataPlaneUrl) {
        // Lifecycle events and automatic screen views are on, so Rudder also records screens
        // without the calls above, and the Firebase factory adds Firebase as a destination.
        RudderClient instance = RudderClient.getInstance(context, writeKey, (new RudderConfig.Builder())
                .withDataPlaneUrl(dataPlaneUrl).withTrackLifecycleEvents(true).withRecordScreenViews(true).withFactory(com.rudderstack.android.integration.firebase.FirebaseIntegrationFactory.FACTORY).build());
        this.rudder = instance;
        this.userTraits = new LinkedHashMap<>();
    }
}
