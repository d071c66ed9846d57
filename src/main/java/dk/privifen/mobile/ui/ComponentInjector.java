/*
 * Gives a BaseStationMapActivity its location provider by writing its locationManager field
 * directly.
 */
package dk.privifen.mobile.ui;

import dk.privifen.mobile.feature.location.LocationProvider;

public final class ComponentInjector {
    public static void injectDependency(BaseStationMapActivity baseStationMapActivity, LocationProvider locationProvider) {
        baseStationMapActivity.locationManager = locationProvider;
    }
}
