/*
 * Routes lifecycle events to the trip presenter: start subscribes it to status pushes, resume
 * stops its coordinators and stop unsubscribes it. Calls for the any-event pass do nothing, and
 * when a logger is supplied each method runs only if the logger approves it.
 */
package dk.privifen.mobile.feature.trip;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class TripPresenter_LifecycleAdapter implements GeneratedAdapter {
    final TripPresenter presenter;

    TripPresenter_LifecycleAdapter(TripPresenter receiver) {
        this.presenter = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // A null logger means every matching call runs unchecked.
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == Lifecycle.Event.ON_START) {
                if (!hasLogger || logger.approveCall("subscribeToStatusPush", 1)) {
                    this.presenter.subscribeToStatusPush();
                }
            } else if (event == Lifecycle.Event.ON_RESUME) {
                if (!hasLogger || logger.approveCall("stopCoordinators", 1)) {
                    this.presenter.stopCoordinators();
                }
            } else if (event == Lifecycle.Event.ON_STOP && (!hasLogger || logger.approveCall("unsubscribeFromStatusPush", 1))) {
                this.presenter.unsubscribeFromStatusPush();
            }
        }
    }
}
