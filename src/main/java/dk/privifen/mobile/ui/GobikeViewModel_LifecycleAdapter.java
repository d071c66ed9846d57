/*
 * Routes lifecycle events to GobikeViewModel's annotated handler: ON_DESTROY calls
 * destroyDisposable. Nothing runs when hasCalledSuper is true, and when a MethodCallsLogger is
 * given the call runs only if the logger approves it.
 */
package dk.privifen.mobile.ui;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class GobikeViewModel_LifecycleAdapter implements GeneratedAdapter {
    final GobikeViewModel viewModel;

    GobikeViewModel_LifecycleAdapter(GobikeViewModel gobikeViewModel) {
        this.viewModel = gobikeViewModel;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean hasCalledSuper, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (hasCalledSuper) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY && (!hasLogger || logger.approveCall("destroyDisposable", 1))) {
            this.viewModel.destroyDisposable();
        }
    }
}
