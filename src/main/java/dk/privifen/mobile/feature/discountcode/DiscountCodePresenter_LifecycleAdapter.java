/*
 * Routes Android Lifecycle events to DiscountCodePresenter: only an ON_STOP event, outside the
 * onAny pass, calls its stop method. When a MethodCallsLogger is given, stop runs only if the
 * logger approves the named call.
 */
package dk.privifen.mobile.feature.discountcode;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class DiscountCodePresenter_LifecycleAdapter implements GeneratedAdapter {
    final DiscountCodePresenter presenter;

    DiscountCodePresenter_LifecycleAdapter(DiscountCodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The presenter declares no ON_ANY handler, so that pass does nothing.
        if (onAny) {
            return;
        }
        if (event != Lifecycle.Event.ON_STOP) {
            return;
        }
        if (hasLogger && !logger.approveCall("stop", 1)) {
            return;
        }
        this.presenter.stop();
    }
}
