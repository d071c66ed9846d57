/*
 * Static helper that assigns an AnalyticsTracker to the analyticsLogger field of a
 * PackageSelectorView; the class cannot be instantiated.
 */
package dk.privifen.mobile.ui.widget;

import dk.privifen.mobile.analytics2.AnalyticsTracker;

public final class ListenerBinder {

    private ListenerBinder() {
    }

    public static void setListener(final PackageSelectorView instance, final AnalyticsTracker analyticsLogger) {
        instance.analyticsLogger = analyticsLogger;
    }
}
