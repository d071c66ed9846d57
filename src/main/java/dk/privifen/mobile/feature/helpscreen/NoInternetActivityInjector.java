/*
 * Writes the given ConnectivityMonitor directly into the activity's public field, which is where
 * checkSystemState later reads it.
 */
package dk.privifen.mobile.feature.helpscreen;

import dk.privifen.mobile.rest.ConnectivityMonitor;

public final class NoInternetActivityInjector {
    public static void injectConnectivityStateManager(NoInternetActivity noInternetActivity, ConnectivityMonitor connectivityMonitor) {
        noInternetActivity.connectivityStateManager = connectivityMonitor;
    }
}
