/*
 * Static helper that assigns an AppConfig to the config field of a BatteryView.
 */
package dk.privifen.mobile.ui.widget;

import dk.privifen.mobile.config.AppConfig;

public final class BatteryViewBinder {

    private BatteryViewBinder() {
    }

    public static void setConfig(final BatteryView instance, final AppConfig config) {
        instance.config = config;
    }

}
