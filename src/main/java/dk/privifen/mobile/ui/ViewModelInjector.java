/*
 * Static setters that give a BaseFragment its analytics tracker and navigator by writing its
 * fields directly. Each call overwrites the previous value.
 */
package dk.privifen.mobile.ui;

import dk.privifen.mobile.analytics2.AnalyticsTracker;

public final class ViewModelInjector {
    public static void injectTracker(BaseFragment baseFragment, AnalyticsTracker analyticsTracker) {
        baseFragment.analyticsLogger = analyticsTracker;
    }

    public static void injectCoordinator(BaseFragment baseFragment, Navigator navigator) {
        baseFragment.navigator = navigator;
    }
}
