package dk.privifen.mobile.analytics2;

import android.app.Activity;

import dk.privifen.mobile.analytics.AnalyticsEvent;

/**
 * An analytics backend; implementations may ignore arguments they cannot use.
 */
public interface AnalyticsTracker {
    void logEvent(AnalyticsEvent event);

    void logScreenView(String screenName, String className);

    void setCurrentScreen(Activity activity, String screenName);

    void setUserId(String userId);

    void setUserProperty(String name, String value);
}
