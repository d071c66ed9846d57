/*
 * Forwards lifecycle events to the presenter's annotated handlers: ON_STOP calls onActivityStop,
 * ON_DESTROY calls onActivityDestroy, and every other event does nothing. When a MethodCallsLogger
 * is given, a handler runs only if the logger approves its name, which keeps one handler from
 * running twice for the same event.
 */
package dk.privifen.mobile.feature.launcher;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LauncherPresenter_LifecycleAdapter implements GeneratedAdapter  {

    final LauncherPresenter presenter;

    LauncherPresenter_LifecycleAdapter(LauncherPresenter launcherPresenter) {
         this.presenter = launcherPresenter;
     }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
         boolean hasLogger = logger != null;
         // The presenter has no ON_ANY handler, so the any-event pass returns at once.
         if (onAny) return;
         if (event == Lifecycle.Event.ON_STOP) {
             if (!hasLogger || logger.approveCall("onActivityStop", 1)) {
                  this.presenter.onActivityStop();
             }
             return;
         } 
         if (event == Lifecycle.Event.ON_DESTROY) {
             if (!hasLogger || logger.approveCall("onActivityDestroy", 1)) {
                  this.presenter.onActivityDestroy();
             }
             return;
         } 
     }

}
