package dk.privifen.mobile.feature.booking;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import dk.privifen.mobile.model.Booking;
import dk.privifen.mobile.analytics.ButtonName;

final class MapButtonListener implements View.OnClickListener {

  final BookingsActivity activity;
  final Booking booking;

  @Override
  public final void onClick(View v) {
    activity.getAnalyticsLogger().logEvent(activity.getAnalyticsScreenName(), ButtonName.SEE_ON_MAP.getKey());
    // When this screen was started for a result, it hands the station id back to the caller with
    // RESULT_OK and closes. Otherwise it opens the map itself.
    if (activity.getCallingActivity() != null) {
      Intent data = new Intent();
      data.putExtra("dock_station_id", booking.getDockStation().getId());
      activity.setResult(Activity.RESULT_OK, data);
      activity.finish();
    } else {
      activity.navigateSafely(new OpenStationAction(this));
    }
  }

  MapButtonListener(BookingsActivity activity, Booking booking) {
    this.activity = activity;
    this.booking = booking;
  }
}
