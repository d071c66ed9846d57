/*
 * Sends analytics straight to Firebase Analytics through one FirebaseAnalytics instance fetched in
 * the constructor: events keep their name and parameter Bundle, screen views become a screen_view
 * event, and user id and properties are set on that same instance.
 */
package dk.privifen.mobile.analytics2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import dk.privifen.mobile.analytics.AnalyticsEvent;
import dk.privifen.mobile.h.logging.LoggerFactory;

public final class FirebaseTracker implements AnalyticsTracker {
    @SuppressLint({"MissingPermission"})
    private final FirebaseAnalytics firebase;

    @Override
    public void logEvent(AnalyticsEvent event) {
        this.firebase.logEvent(event.getName(), event.getParameters());
    }

    @Override
    public void logScreenView(String screenName, String className) {
        Bundle bundle = new Bundle();
        // screen_name and screen_class are the parameter names Firebase reads for its screen_view
        // event.
        bundle.putString("screen_name", screenName);
        bundle.putString("screen_class", className);
        this.firebase.logEvent("screen_view", bundle);
    }

    @Override
    public void setCurrentScreen(Activity activity, String screenName) {
        // A null class override lets Firebase use the activity's own class name.
        this.firebase.setCurrentScreen(activity, screenName, (String) null);
    }

    @Override
    public void setUserId(String userId) {
        // A null id is passed on as null so the current user id is cleared.
        if (userId != null) {
            this.firebase.setUserId(userId);
        } else {
            this.firebase.setUserId(null);
        }

    }

    @Override
    public void setUserProperty(String name, String value) {
        this.firebase.setUserProperty(name, value);
    }

    public FirebaseTracker(Context context) {
        LoggerFactory.Companion.getLogger(FirebaseTracker.class);
        // getInstance returns the app-wide Firebase Analytics object for this context.
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
        this.firebase = instance;
    }
}
