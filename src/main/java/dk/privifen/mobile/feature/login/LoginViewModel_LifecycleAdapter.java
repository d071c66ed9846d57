/*
 * Forwards lifecycle events to LoginViewModel once it is registered as an observer. On ON_DESTROY
 * it calls destroyDisposable and then onDestroy, and it ignores every other event as well as the
 * any-event pass.
 */
package dk.privifen.mobile.feature.login;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LoginViewModel_LifecycleAdapter implements GeneratedAdapter {
  final LoginViewModel viewModel;

  LoginViewModel_LifecycleAdapter(LoginViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger methodCallsLogger) {
    boolean hasLogger = methodCallsLogger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      // When a MethodCallsLogger is present, each method runs only if the logger approves its
      // name, which stops a method from running twice for one event.
      if (!hasLogger || methodCallsLogger.approveCall("destroyDisposable", 1)) {
        viewModel.destroyDisposable();
      }
      if (!hasLogger || methodCallsLogger.approveCall("onDestroy", 1)) {
        viewModel.onDestroy();
      }
    }
  }
}
