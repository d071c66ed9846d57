/*
 * Static helpers that write an AppConfig and an AuthManager into the fields of a
 * GoBikeStationDetails. Despite its name, setDetailsModel sets the authManager field.
 */
package dk.privifen.mobile.ui.widget;

import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.feature.auth.AuthManager;

public final class GoBikeStationDetailsBinder {

    private GoBikeStationDetailsBinder() {
    }

    public static void setConfig(final GoBikeStationDetails instance, final AppConfig config) {
        instance.config = config;
    }

    public static void setDetailsModel(final GoBikeStationDetails instance, final AuthManager authManager) {
        instance.authManager = authManager;
    }

}
