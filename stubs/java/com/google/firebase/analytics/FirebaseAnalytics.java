// Stand-in for com.google.firebase.analytics.FirebaseAnalytics of firebase-analytics (see README, "Stand-ins").
// The real one uploads through the Google Play services app; this one checks names and values
// by Analytics' rules and writes what it would send to logcat under the tag "FA".
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.regex.Pattern;

public final class FirebaseAnalytics {
    private static final String TAG = "FA";
    private static final Pattern NAME = Pattern.compile("[a-zA-Z][a-zA-Z0-9_]*");
    private static final String[] RESERVED_PREFIXES = {"firebase_", "google_", "ga_"};
    private static final int MAX_EVENT_NAME = 40;
    private static final int MAX_PARAMS = 25;
    private static final int MAX_PARAM_VALUE = 100;
    private static final int MAX_PROPERTY_NAME = 24;
    private static final int MAX_PROPERTY_VALUE = 36;
    private static final int MAX_USER_ID = 256;

    private static FirebaseAnalytics instance;

    private String userId;
    private String screen;

    private FirebaseAnalytics() {
    }

    /**
     * The context is never read or kept in this stub, unlike Firebase Analytics, which builds its
     * instance from that context.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    private static boolean validName(String name, int maxLength) {
        if (name == null || name.length() > maxLength || !NAME.matcher(name).matches()) return false;
        for (String prefix : RESERVED_PREFIXES) {
            if (name.startsWith(prefix)) return false;
        }
        return true;
    }

    /** Drops an event with an invalid name; parameters with invalid names or beyond 25 are left out. */
    public void logEvent(String name, Bundle params) {
        if (!validName(name, MAX_EVENT_NAME)) {
            Log.e(TAG, "Invalid event name, event not logged: " + name);
            return;
        }
        StringBuilder kept = new StringBuilder();
        int count = 0;
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (!validName(key, MAX_EVENT_NAME) || count == MAX_PARAMS) {
                    Log.w(TAG, "Parameter dropped from " + name + ": " + key);
                    continue;
                }
                String text = String.valueOf(value);
                if (value instanceof String && text.length() > MAX_PARAM_VALUE) {
                    text = text.substring(0, MAX_PARAM_VALUE);
                }
                kept.append(count++ == 0 ? "" : ", ").append(key).append('=').append(text);
            }
        }
        Log.v(TAG, "Logging event: name=" + name + ", params=Bundle[{" + kept + "}], userId=" + userId + ", screen=" + screen);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        String screenClass = screenClassOverride != null ? screenClassOverride : activity.getClass().getSimpleName();
        this.screen = screenName != null ? screenName : screenClass;
        Log.v(TAG, "Setting current screen to name, class: " + screenName + ", " + screenClass);
    }

    /** An empty or null id clears it. */
    public void setUserId(String id) {
        if (id != null && id.length() > MAX_USER_ID) {
            Log.e(TAG, "User id too long, not set");
            return;
        }
        this.userId = id == null || id.isEmpty() ? null : id;
        Log.v(TAG, "Setting user id: " + this.userId);
    }

    public void setUserProperty(String name, String value) {
        if (!validName(name, MAX_PROPERTY_NAME) || (value != null && value.length() > MAX_PROPERTY_VALUE)) {
            Log.e(TAG, "Invalid user property, not set: " + name);
            return;
        }
        // The property is only logged, never stored, so events logged here carry no user
        // properties, unlike Firebase Analytics, which attaches set user properties to later
        // events.
        Log.v(TAG, "Setting user property: " + name + "=" + value);
    }
}
