/*
 * Routes lifecycle events to BookingsPresenter: ON_START runs refreshBooking, ON_STOP runs
 * stopRefreshing, and the onAny pass and every other event do nothing. When a MethodCallsLogger is
 * supplied, each method runs only if approveCall approves its name.
 */
package dk.privifen.mobile.feature.booking;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BookingsPresenter_LifecycleAdapter implements GeneratedAdapter {

  final BookingsPresenter presenter;

  BookingsPresenter_LifecycleAdapter(BookingsPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }

    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("refreshBooking", 1)) {
        presenter.refreshBooking();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("stopRefreshing", 1)) {
        presenter.stopRefreshing();
      }

    }
  }
}
