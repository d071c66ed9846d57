/*
 * Shows the user's current booking and lets them cancel it or open its dock station on the map.
 * The injected presenter is added as a lifecycle observer in onCreate and then calls back through
 * the BookingsView methods here. setLoading toggles the spinner, showBooking and showNoBooking
 * swap between the booking box and the empty info box, and the error methods show a toast or a
 * dialog. Cancelling takes two steps: the cancel button asks the presenter for confirmation, the
 * presenter calls showCancelConfirmation, and only that dialog's positive button calls
 * cancelBooking. Every view lookup goes through findCachedView, which memoizes findViewById
 * results.
 */
package dk.privifen.mobile.feature.booking;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.model.Booking;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.DialogButtonListener;
import dk.privifen.mobile.ui.InfoDialog;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.GobikeInfoBox;
import dk.privifen.mobile.ui.widget.GobikeProgressBar;
import dk.privifen.mobile.ui.widget.GobikeTextView;
import dk.privifen.mobile.ui.widget.InfoBoxColor;
import dk.privifen.mobile.ui.widget.InfoBoxDetails;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.PopupName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.analytics.ZoneType;
import dk.privifen.mobile.h.logging.LoggerFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class BookingsActivity extends BaseActivity
    implements BookingsView {

  /**
   * Public so BookingsActivityInjector can assign it; it must be set before onCreate registers it,
   * or onCreate and getPresenter throw.
   */
  public BookingsPresenterContract presenter;
  /**
   * Maps layout ids to looked-up views and is created lazily on the first lookup.
   */
  private HashMap viewCache;

  static {
    new Companion(null);
  }

  public BookingsActivity() {
    LoggerFactory.Companion.getLogger(BookingsActivity.class);
  }

  /**
   * Counts whole minutes from server time to the booking time while that time is still ahead, and
   * otherwise to the expiration time. Integer division truncates, so 119999 ms ahead gives 1
   * minute and 600000 ms gives 10.
   */
  private final CharSequence buildExpiresText(Booking booking) {
    String expiresString;
    long minutesLeft;

    if (booking.getBookingTimeMs() > booking.getServerTimeMs()) {
      minutesLeft = (booking.getBookingTimeMs() - booking.getServerTimeMs()) / 1000 / 60;
    } else {
      minutesLeft = (booking.getExpirationTimeMs() - booking.getServerTimeMs()) / 1000 / 60;
    }

    expiresString = getString(R.string.view_bookings_label_expires_minutes_title, minutesLeft);
    // Finds the first digit of the formatted text so the colored span starts at the minute count;
    // if that digit is at index 11, the span covers index 11 to the end of the string.
    int indexOfNumber = -1;
    for (int i = 0, size = expiresString.length(); i < size; i++) {
      if (Character.isDigit(expiresString.charAt(i))) {
        indexOfNumber = i;
        break;
      }
    }
    SpannableString str = new SpannableString(expiresString);
    str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bright_text_color)),
        indexOfNumber,
        expiresString.length(),
        SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
    return str;
  }

  /**
   * Fills the booking box from the booking and its dock station and wires both buttons;
   * showBooking calls it after making the box visible, so each refresh replaces the listeners with
   * ones bound to the latest booking.
   */
  private final void bindBooking(Booking booking) {
    TextView activity_bookings_booking_box_time_label = (GobikeTextView) findCachedView(
        ResourceIds.activity_bookings_booking_box_time_label);
    Intrinsics.checkExpressionValueIsNotNull((Object) activity_bookings_booking_box_time_label,
        "activity_bookings_booking_box_time_label");
    activity_bookings_booking_box_time_label.setText(buildExpiresText(booking));
    TextView activity_bookings_booking_box_station_name_label = (GobikeTextView) findCachedView(
        ResourceIds.activity_bookings_booking_box_station_name_label);
    Intrinsics.checkExpressionValueIsNotNull((Object) activity_bookings_booking_box_station_name_label,
        "activity_bookings_booking_box_station_name_label");
    activity_bookings_booking_box_station_name_label.setText(booking.getDockStation().getName());
    TextView activity_bookings_booking_box_station_address_label = (GobikeTextView) findCachedView(
        ResourceIds.activity_bookings_booking_box_station_address_label);
    Intrinsics.checkExpressionValueIsNotNull((Object) activity_bookings_booking_box_station_address_label,
        "activity_bookings_bookin\u2026box_station_address_label");
    activity_bookings_booking_box_station_address_label.setText(booking.getDockStation().getAddress());
    ((GobikeButton) findCachedView(ResourceIds.activity_bookings_booking_box_cancel_button)).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public final void onClick(View it) {
            // Nothing is cancelled here: the presenter answers by calling showCancelConfirmation
            // with this booking's id.
            getAnalyticsLogger().logEvent(getAnalyticsScreenName(), ButtonName.CANCEL_BOOKING.getKey());
            getPresenter().requestCancelConfirmation(booking.getId());
          }
        });
    ((GobikeButton) findCachedView(ResourceIds.activity_bookings_booking_box_to_map_button)).setOnClickListener(
        new MapButtonListener(this, booking));
  }

  @Override
  public void showFetchError() {
    String string = getString(R.string.component_toast_booking_fetch_error_message);
    Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.compo\u2026king_fetch_error_message)");
    showToast(string);
  }

  @Override
  public void showCanceledPopup() {
    String bookingsPopupCanceledBookingTitle = getString(R.string.view_bookings_popup_canceled_booking_title);
    Intrinsics.checkExpressionValueIsNotNull((Object) bookingsPopupCanceledBookingTitle,
        "getString(R.string.view_\u2026p_canceled_booking_title)");
    String bookingsPopupCanceledBookingMessage = getString(R.string.view_bookings_popup_canceled_booking_message);
    Intrinsics.checkExpressionValueIsNotNull((Object) bookingsPopupCanceledBookingMessage,
        "getString(R.string.view_\u2026canceled_booking_message)");
    // The green info box is passed on to the map screen instead of being shown on this screen.
    final InfoBoxDetails details = new InfoBoxDetails(bookingsPopupCanceledBookingTitle,
        bookingsPopupCanceledBookingMessage,
        InfoBoxColor.GREEN);

    // Opens the map showing the "booking canceled" info box
    final class CanceledPopupAction extends Lambda<Unit> implements Function0<Unit> {
      CanceledPopupAction() {
        super(0);
      }

      @Override
      public Unit invoke() {
        openMapWithDetails();
        return Unit.INSTANCE;
      }

      public final void openMapWithDetails() {
        getNavigator().showBookingCancelledInfo(BookingsActivity.this, details);
      }
    }
    // The navigation is wrapped in a Function0 and handed to navigateSafely rather than run
    // directly.
    navigateSafely(new CanceledPopupAction());
  }

  @Override
  public void showNoBooking() {
    LinearLayout activity_bookings_no_booking_info = (GobikeInfoBox) findCachedView(
        ResourceIds.activity_bookings_no_booking_info);
    Intrinsics.checkExpressionValueIsNotNull((Object) activity_bookings_no_booking_info,
        "activity_bookings_no_booking_info");
    // After this call only the empty info box is visible; showBooking does the reverse.
    activity_bookings_no_booking_info.setVisibility(View.VISIBLE);
    LinearLayout activity_bookings_booking_box = (LinearLayout) findCachedView(
        ResourceIds.activity_bookings_booking_box);
    Intrinsics.checkExpressionValueIsNotNull((Object) activity_bookings_booking_box, "activity_bookings_booking_box");
    activity_bookings_booking_box.setVisibility(View.GONE);
  }

  @Override
  public void showBooking(Booking booking) {
    Intrinsics.checkParameterIsNotNull(booking, "booking");
    LinearLayout activity_bookings_no_booking_info = (GobikeInfoBox) findCachedView(
        ResourceIds.activity_bookings_no_booking_info);
    Intrinsics.checkExpressionValueIsNotNull((Object) activity_bookings_no_booking_info,
        "activity_bookings_no_booking_info");
    activity_bookings_no_booking_info.setVisibility(View.GONE);
    LinearLayout activity_bookings_booking_box = (LinearLayout) findCachedView(
        ResourceIds.activity_bookings_booking_box);
    Intrinsics.checkExpressionValueIsNotNull((Object) activity_bookings_booking_box, "activity_bookings_booking_box");
    activity_bookings_booking_box.setVisibility(View.VISIBLE);
    bindBooking(booking);
  }

  @Override
  public void setLoading(boolean loading) {
    ProgressBar activity_bookings_progress_view = (GobikeProgressBar) findCachedView(
        ResourceIds.activity_bookings_progress_view);
    Intrinsics.checkExpressionValueIsNotNull((Object) activity_bookings_progress_view,
        "activity_bookings_progress_view");
    activity_bookings_progress_view.setVisibility(loading ? View.VISIBLE : View.GONE);
  }

  @Override
  public void showError(int errorMessageResId) {
    // Single-button dialog whose message resource comes from the presenter; no listener is
    // attached, so closing it triggers nothing further.
    InfoDialog.Builder builder = new InfoDialog.Builder();
    builder.setTitle(R.string.component_popup_error_title);
    builder.setMessage(errorMessageResId);
    builder.setPositiveButton(R.string.component_popup_button_dismiss);
    builder.setIcon(R.drawable.ic_warning);
    InfoDialog dialog = builder.build();
    dialog.show(getSupportFragmentManager(), "dialog");
  }

  @Override
  public void showCancelConfirmation(final int bookingId) {
    InfoDialog.Builder builder = new InfoDialog.Builder();
    builder.setTitle(R.string.view_bookings_popup_cancelation_booking_title);
    builder.setMessage(R.string.view_bookings_popup_cancelation_booking_message);
    builder.setIcon(R.drawable.ic_warning);
    builder.setPositiveButton(R.string.component_button_cancel_booking_label);
    builder.setDismissButton(R.string.component_button_keep_booking_label);
    InfoDialog dialog = builder.build();
    // Each outcome is logged under the cancel popup: dismissing logs KEEP, cancelling logs
    // OUTSIDE, and only the positive button cancels the booking whose id was captured in
    // bookingId.
    dialog.setListener(new DialogButtonListener() {
      @Override
      public void onDialogCancelled(int dialogId) {
        getAnalyticsLogger()
            .logEvent(PopupName.BOOKING_CANCEL_POPUP.getKey(), ZoneType.OUTSIDE.getKey());
      }

      @Override
      public void onPositiveButtonClicked(int dialogId) {
        getAnalyticsLogger()
            .logEvent(PopupName.BOOKING_CANCEL_POPUP.getKey(), ButtonName.CANCEL.getKey());
        getPresenter().cancelBooking(bookingId);
      }

      @Override
      public void onNegativeButtonClicked(int dialogId) {
        // Delegates to the listener's shared default handling and logs no analytics event.
        DialogButtonListener.ChoiceDialogListenerDefaults.onNegativeButtonClicked(this, dialogId);
      }

      @Override
      public void onDialogDismissed(int dialogId) {
        getAnalyticsLogger()
            .logEvent(PopupName.BOOKING_CANCEL_POPUP.getKey(), ButtonName.KEEP.getKey());
      }
    });
    dialog.show(getSupportFragmentManager(), "dialog");
  }

  @Override
  public String getAnalyticsScreenName() {
    return ScreenName.BOOKINGS.getKey();
  }

  public View findCachedView(int ID) {
    // A null lookup result is stored too, but get() then returns null again, so a missing view is
    // searched for anew on every call.
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(ID);
    if (view == null) {
      view = this.findViewById(ID);
      this.viewCache.put(ID, view);
    }
    return view;
  }

  @Override
  public void onBackPressed() {
    // Logged before super, which finishes the activity by default.
    getAnalyticsLogger().logEvent(getAnalyticsScreenName(), ButtonName.BACK.getKey());
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bookings);
    // Injection must come before the presenter is read below. Registering the presenter lets its
    // ON_START refresh and ON_STOP unsubscribe follow this activity's lifecycle.
    getActivitySubcomponent().inject(this);
    Lifecycle lifecycle = getLifecycle();
    BookingsPresenterContract currentPresenter = this.presenter;
    if (currentPresenter == null) {
      // The call always throws, so the following throw is never reached.
      Intrinsics.throwUninitializedPropertyAccessException("presenter");
      throw null;
    }

    lifecycle.addObserver(currentPresenter);

  }

  public final BookingsPresenterContract getPresenter() {
    BookingsPresenterContract currentPresenter = this.presenter;
    if (currentPresenter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("presenter");
      throw null;
    }
    return currentPresenter;
  }

  /**
   * Has no members; the static block builds one instance and keeps no reference to it.
   */
  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
