/*
 * Shows a confirmation screen built from intent extras and closes itself after five seconds.
 * onCreate reads the optional screen type, which only picks the analytics screen name, then fills
 * the info box from the required details extra. The view is found through findView's per-activity
 * cache. With no screen type extra, the type keeps the value "booking_confirmed".
 */
package dk.privifen.mobile.feature;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.widget.GobikeInfoBox;
import dk.privifen.mobile.ui.widget.InfoBoxDetails;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class SuccessActivity extends BaseActivity {
  private static final String EXTRA_SCREEN_TYPE = "screen_type";
  private static final String EXTRA_SCREEN_TYPE_VALUE_CONFIRMED = "booking_confirmed";
  private static final String EXTRA_DETAILS = "details";
  private HashMap viewCache;

  private String screenType = EXTRA_SCREEN_TYPE_VALUE_CONFIRMED;
  private boolean hasBackEnabled;

  static {
    new Companion(null);
  }

  private final void showInfoBoxDetails() {
    // A missing details extra is a caller error with no fallback: the exception propagates out of
    // onCreate, so the screen never shows an empty box.
    if (!getIntent().hasExtra(EXTRA_DETAILS)) {
      throw new IllegalArgumentException("Please provide info box details");
    }
    InfoBoxDetails infoBoxDetails = (InfoBoxDetails) getIntent().getParcelableExtra(EXTRA_DETAILS);

    GobikeInfoBox gobikeInfoBox = (GobikeInfoBox) findView(ResourceIds.bookingConfirmedInfoBox);
    gobikeInfoBox.setInfo(infoBoxDetails.getTitle(), infoBoxDetails.getMessage(),
        infoBoxDetails.getColor());
  }

  @Override
  public boolean isMaintenanceCheckEnabled() {
    return hasBackEnabled;
  }

  @Override
  public String getAnalyticsScreenName() {
    String key;
    String type = screenType;
    // Only an exact match of "booking_confirmed" gives BOOKING_CONFIRMED. A string with the same
    // hash but different text falls through to default, and any other type reports
    // BOOKING_CANCELLED.
    switch (type.hashCode()) {
      case -1903793415:
        if (type.equals("booking_confirmed")) {
          key = ScreenName.BOOKING_CONFIRMED.getKey();
          return key;
        }
      default:
        key = ScreenName.BOOKING_CANCELLED.getKey();
        return key;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_success);
    if (getIntent().hasExtra(EXTRA_SCREEN_TYPE)) {
      String screenTypeExtra = getIntent().getStringExtra(EXTRA_SCREEN_TYPE);
      // If the key exists but holds null or a non-string value, getStringExtra returns null and
      // this check throws, so screenType never becomes null.
      Intrinsics.checkExpressionValueIsNotNull(screenTypeExtra, "intent.getStringExtra(EXTRA_SCREEN_TYPE)");
      screenType = screenTypeExtra;
    }

    // Must come after setContentView, because before it findViewById finds none of the layout's
    // views.
    showInfoBoxDetails();
    // Created in onCreate on the main thread, this Handler posts to the main looper, so finish
    // runs there after a fixed delay of 5000 ms, that is 5 s.
    Handler handler = new Handler();
    handler.postDelayed((Runnable) (new Runnable() {
      public final void run() {
        SuccessActivity.this.finish();
      }
    }), 5000L);
  }

  // Caches looked-up views by id
  public View findView(int id) {
    // The map is created on the first lookup. A null result from findViewById is stored too, but
    // get returns null for it again, so missing ids are searched anew on every call.
    if (viewCache == null) {
      viewCache = new HashMap();
    }
    View view = (View) viewCache.get(id);
    if (view == null) {
      view = findViewById(id);
      viewCache.put(id, view);
    }

    return view;
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
