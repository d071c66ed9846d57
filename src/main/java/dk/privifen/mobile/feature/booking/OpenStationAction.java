/*
 * Zero-argument action that, when invoked, asks the activity's navigator to open the map on top,
 * showing the booked dock station; MapButtonListener passes it to navigateSafely when no activity
 * is waiting for a result.
 */
package dk.privifen.mobile.feature.booking;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class OpenStationAction extends Lambda<Unit> implements Function0<Unit> {

  final MapButtonListener listener;

  @Override
  public Unit invoke() {
    openStation();
    return Unit.INSTANCE;
  }

  public final void openStation() {
    listener.activity.getNavigator()
        .openMapOnTopWithDockStation(listener.activity, listener.booking.getDockStation().getId());
  }

  OpenStationAction(MapButtonListener listener) {
    super(0);
    this.listener = listener;
  }
}
