/*
 * Injects dependencies into three custom views. Java picks the overload from the view's declared
 * type at compile time.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.ui.widget.BatteryView;
import dk.privifen.mobile.ui.widget.GoBikeStationDetails;
import dk.privifen.mobile.ui.widget.PackageSelectorView;

public interface WidgetInjector {
    void inject(PackageSelectorView packageSelectorView);

    void inject(GoBikeStationDetails goBikeStationDetails);

    void inject(BatteryView batteryView);
}
