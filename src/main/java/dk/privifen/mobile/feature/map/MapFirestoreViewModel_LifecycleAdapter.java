/*
 * Forwards lifecycle events to a map view model: ON_START calls subscribeToDockStationsUpdates,
 * ON_STOP calls unsubscribeFromDockStationsUpdates, ON_RESUME calls onResume and ON_DESTROY calls
 * destroyDisposable. Before each call it asks the optional MethodCallsLogger for approval, which
 * lets the lifecycle library skip a method it has already called for that event. Other events, and
 * the onAny pass, do nothing.
 */
package dk.privifen.mobile.feature.map;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MapFirestoreViewModel_LifecycleAdapter implements GeneratedAdapter {
  final MapFirestoreViewModel mReceiver;

  MapFirestoreViewModel_LifecycleAdapter(MapFirestoreViewModel mReceiver) {
    this.mReceiver = mReceiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    // With no logger, every matching handler runs without an approval check.
    boolean hasLogger = logger != null;
    // No handler here is bound to ON_ANY, so the onAny pass returns at once.
    if (onAny) {
      return;
    }
    
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("destroyDisposable", 1)) {
        mReceiver.destroyDisposable();
      }
      return;
    }
    
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("subscribeToDockStationsUpdates", 1)) {
        mReceiver.subscribeToDockStationsUpdates();
      }
      return;
    }
    
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("unsubscribeFromDockStationsUpdates", 1)) {
        mReceiver.unsubscribeFromDockStationsUpdates();
      }
      return;
    }
    
    if (event == Lifecycle.Event.ON_RESUME) {
      if (!hasLogger || logger.approveCall("onResume", 1)) {
        mReceiver.onResume();
      }
      return;
    }
  }
}
