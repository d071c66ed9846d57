/*
 * Dispatches lifecycle events to MapViewModel's annotated handlers: ON_DESTROY to
 * destroyDisposable, ON_START to subscribeToDockStationsUpdates and ON_STOP to
 * unsubscribeFromDockStationsUpdates. At most one handler runs per event, and none when
 * hasCalledSuper is true.
 */
package dk.privifen.mobile.ui;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MapViewModel_LifecycleAdapter implements GeneratedAdapter {
    final MapViewModel viewModel;

    MapViewModel_LifecycleAdapter(MapViewModel mapViewModel) {
        this.viewModel = mapViewModel;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean hasCalledSuper, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (hasCalledSuper) {
            return;
        }
        // Each branch returns once its event matches, whether or not the logger approves, so an
        // event never falls through to a later check.
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("destroyDisposable", 1)) {
                this.viewModel.destroyDisposable();
                return;
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // When a MethodCallsLogger is given, the handler runs only if the logger approves the
            // named call; without a logger it always runs.
            if (!hasLogger || logger.approveCall("subscribeToDockStationsUpdates", 1)) {
                this.viewModel.subscribeToDockStationsUpdates();
                return;
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP && (!hasLogger || logger.approveCall("unsubscribeFromDockStationsUpdates", 1))) {
            this.viewModel.unsubscribeFromDockStationsUpdates();
        }
    }
}
