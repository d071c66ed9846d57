// Stand-in for com.rudderstack.android.integration.firebase.FirebaseIntegrationFactory, RudderStack's
// device-mode Firebase destination (see README, "Stand-ins"). It passes each message on to
// Firebase Analytics: tracks as events (names in Firebase's form), screens as screen_view,
// identifies as the user id and user properties.
package com.rudderstack.android.integration.firebase;

import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rudderstack.android.sdk.core.RudderClient;
import com.rudderstack.android.sdk.core.RudderConfig;
import com.rudderstack.android.sdk.core.RudderIntegration;
import com.rudderstack.android.sdk.core.RudderMessage;

import java.util.Locale;
import java.util.Map;

public final class FirebaseIntegrationFactory extends RudderIntegration {
    public static final RudderIntegration.Factory FACTORY = new Factory() {
        @Override
        public RudderIntegration create(RudderClient client, RudderConfig config) {
            return new FirebaseIntegrationFactory(FirebaseAnalytics.getInstance(FirebaseApp.getInstance().getApplicationContext()));
        }

        @Override
        public String key() {
            return "Firebase";
        }
    };

    private final FirebaseAnalytics analytics;

    private FirebaseIntegrationFactory(FirebaseAnalytics analytics) {
        this.analytics = analytics;
    }

    /** "Application Opened" becomes "application_opened": lower case, non-alphanumerics as "_", at most 40. */
    private static String firebaseName(String name) {
        String converted = name.trim().toLowerCase(Locale.US).replaceAll("[^a-z0-9_]+", "_");
        return converted.length() > 40 ? converted.substring(0, 40) : converted;
    }

    private static Bundle bundle(Map<String, Object> values) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            String key = firebaseName(entry.getKey());
            if (value instanceof Integer || value instanceof Long) bundle.putLong(key, ((Number) value).longValue());
            else if (value instanceof Number) bundle.putDouble(key, ((Number) value).doubleValue());
            else if (value != null) bundle.putString(key, String.valueOf(value));
        }
        return bundle;
    }

    @Override
    public void dump(RudderMessage message) {
        switch (message.type) {
            case "track":
                analytics.logEvent(firebaseName(message.event), bundle(message.properties));
                break;
            case "screen":
                Bundle screen = new Bundle();
                screen.putString("screen_name", message.event);
                analytics.logEvent("screen_view", screen);
                break;
            case "identify":
                analytics.setUserId(message.userId);
                for (Map.Entry<String, Object> trait : message.traits.entrySet()) {
                    analytics.setUserProperty(firebaseName(trait.getKey()), String.valueOf(trait.getValue()));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void reset() {
        analytics.setUserId(null);
    }
}
