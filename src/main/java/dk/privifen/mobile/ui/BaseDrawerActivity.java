/*
 * Gives every drawer screen its shared behaviour: subclasses supply the content view, a loading
 * display and a reaction to a chosen dock station, and this class runs sign-in and sign-out, the
 * booking-expiry popups and the menu navigation. The authManager field must be set before a
 * sign-in toggle or getAuthManager, or an uninitialized-property exception is thrown. The bookings
 * row and the active-booking popup both open bookings under request code 1, and onActivityResult
 * turns a returned dock_station_id into onDockStationSelected. Menu rows are found through
 * getCachedView, which remembers each view it finds by id.
 */
package dk.privifen.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.menu.MenuFragment;
import dk.privifen.mobile.feature.menu.MenuItemClickListener;
import dk.privifen.mobile.model.BookingExpirationInfo;
import dk.privifen.mobile.model.BookingInfo;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.GobikeRoundImageAndTextView;
import dk.privifen.mobile.ui.widget.GobikeTextView;
import dk.privifen.mobile.ui.widget.GobikeTextViewWithWarningIcon;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.PopupName;
import dk.privifen.mobile.analytics.RowItem;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * Base for screens that sit inside the side drawer. onCreate places the view from
 * createContentView in the drawer layout and installs MenuFragment, and onMenuItemClick handles
 * the clicks on menu rows.
 */
public abstract class BaseDrawerActivity extends BaseActivity implements MenuItemClickListener {

    /**
     * Private, but the anonymous logout callbacks read it through the static getLogger accessor
     * below.
     */
    private final Logger logger = LoggerFactory.INSTANCE.getLogger(BaseDrawerActivity.class);

    /**
     * Public so it can be assigned from outside the class; it stays null until then, and every
     * read here goes through a check that throws instead of returning null.
     */
    public AuthManager authManager;

    /**
     * Lazily created map from view id to the View found for it; entries are never removed here, so
     * each found view is looked up only once per id.
     */
    private HashMap _$_findViewCache;

    /**
     * The analytics screen key for every menu-row and sign-in/out event; the toolbar's drawer
     * button logs under the subclass's own screen name instead.
     */
    private final String getMainMenuScreenName() {
        return ScreenName.MAIN_MENU.getKey();
    }

    /**
     * Having a push token is taken as being signed in. Signed in: logs SIGN_OUT, shows loading and
     * starts logout. Signed out: logs SIGN_IN and opens login, with no loading change. Throws when
     * authManager was never set.
     */
    private final void toggleSignInSignOut() {
        AuthManager authManager = this.authManager;
        if (authManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("authManager");
            throw null;
        }
        if (authManager.hasPushToken()) {
            getAnalyticsLogger().logEvent(getMainMenuScreenName(), ButtonName.SIGN_OUT.getKey());
            // Loading is switched on before the subscription starts; each of the two callbacks
            // below switches it off again.
            setLoading(true);
            AuthManager authManager2 = this.authManager;
            if (authManager2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("authManager");
                throw null;
            }
            // The logout call runs on an io thread, and both callbacks are moved to the main
            // thread, where the view changes, toast and setLoading calls can run.
            io.reactivex.disposables.Disposable disposable = authManager2.logout().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Object>() {
                @Override
                public final void accept(Object it) {
                    // Success path: loading is cleared and the signed-out toast shown before
                    // onSignedOut runs.
                    BaseDrawerActivity.getLogger(BaseDrawerActivity.this).info("logout success", new Object[0]);
                    BaseDrawerActivity.this.setLoading(false);
                    BaseDrawerActivity baseDrawerActivity = BaseDrawerActivity.this;
                    String string = baseDrawerActivity.getString(R.string.component_popup_signed_out_title);
                    Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.compo…t_popup_signed_out_title)");
                    baseDrawerActivity.showToast(string);
                    BaseDrawerActivity.this.onSignedOut();
                }
            }, new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public final void accept(Throwable error) {
                    Intrinsics.checkParameterIsNotNull(error, "error");
                    // On failure only the message is logged and loading cleared; no toast appears
                    // and onSignedOut is not called, so the screen keeps its signed-in state.
                    BaseDrawerActivity.getLogger(BaseDrawerActivity.this).error("error when logout. error " + error.getMessage());
                    BaseDrawerActivity.this.setLoading(false);
                }
            });
            // The subscription joins the activity's disposables; if that collection is disposed
            // before logout finishes, neither callback runs and loading is not switched off.
            getDisposables().add(disposable);
        } else {
            getAnalyticsLogger().logEvent(getMainMenuScreenName(), ButtonName.SIGN_IN.getKey());
            getNavigator().openLogin(this);
        }
    }

    /**
     * Must run after setContentView because it looks up R.id.toolbar; the home button is enabled
     * with the drawer icon in place of the usual up arrow, and its press reaches
     * onOptionsItemSelected.
     */
    private final void setupToolbar() {
        View findViewById = findViewById(R.id.toolbar);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(R.id.toolbar)");
        Toolbar toolbar = (Toolbar) findViewById;
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, in which case the toolbar is left without the
        // drawer button.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);
        }
    }

    /**
     * Never returns null: an unset field throws an uninitialized-property exception naming
     * authManager.
     */
    public final AuthManager getAuthManager() {
        AuthManager authManager = this.authManager;
        if (authManager != null) {
            return authManager;
        }
        Intrinsics.throwUninitializedPropertyAccessException("authManager");
        throw null;
    }

    public static final Logger getLogger(BaseDrawerActivity activity) {
        return activity.logger;
    }

    /**
     * Warning popup with request code 105 that cannot be cancelled; its message is formatted with
     * the booking's address and expiration time. Check booking logs and opens bookings under
     * request code 1, so a station picked there comes back through onActivityResult; dismiss is
     * only logged.
     */
    private final void showActiveBookingDialog(BookingExpirationInfo bookingExpirationInfo) {
        String string = getString(R.string.view_bookings_popup_active_booking_title);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.view_…pup_active_booking_title)");
        String string2 = getString(R.string.view_bookings_popup_show_active_booking_message, new Object[]{bookingExpirationInfo.getAddress(), bookingExpirationInfo.getExpirationTime()});
        Intrinsics.checkExpressionValueIsNotNull(string2, "getString(R.string.view_…ationInfo.expirationTime)");
        InfoDialog.Builder builder = new InfoDialog.Builder();
        builder.setTitle(string);
        builder.setMessage(string2);
        builder.setPositiveButton(R.string.component_button_check_booking_label);
        builder.setDismissButton(R.string.component_popup_button_dismiss);
        builder.setRequestCode(105);
        builder.setIcon(R.drawable.ic_warning);
        builder.setCancelable(false);
        InfoDialog dialog = builder.build();
        dialog.setButtonListener(new DialogButtonListener() {
            @Override
            public void onDialogCancelled(int requestCode) {
                // Cancel and the negative button fall through to the empty shared defaults, so
                // they do nothing.
                DialogButtonListener.ChoiceDialogListenerDefaults.onDialogCancelled(this, requestCode);
            }

            @Override
            public void onDialogDismissed(int requestCode) {
                BaseDrawerActivity.this.getAnalyticsLogger().logEvent(PopupName.BOOKED_BIKE_IS_WAITING.getKey(), ButtonName.DISMISS.getKey());
            }

            @Override
            public void onNegativeButtonClicked(int requestCode) {
                DialogButtonListener.ChoiceDialogListenerDefaults.onNegativeButtonClicked(this, requestCode);
            }

            @Override
            public void onPositiveButtonClicked(int requestCode) {
                BaseDrawerActivity.this.getAnalyticsLogger().logEvent(PopupName.BOOKED_BIKE_IS_WAITING.getKey(), ButtonName.CHECK_BOOKING.getKey());
                BaseDrawerActivity.this.getNavigator().openBookingsForResult(BaseDrawerActivity.this, 1);
            }
        });
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * A null argument shows nothing. ACTIVE opens the check-booking popup, EXPIRED the expired
     * popup, and any other status returns without a popup; for example an EXPIRED booking gets the
     * single-button popup with request code 106.
     */
    public final void showBookingExpiration(BookingExpirationInfo bookingExpirationInfo) {
        if (bookingExpirationInfo != null) {
            BookingInfo.Status status = bookingExpirationInfo.getStatus();
            switch (status) {
                case ACTIVE:
                    showActiveBookingDialog(bookingExpirationInfo);
                    break;
                case EXPIRED:
                    showExpiredBookingDialog(bookingExpirationInfo);
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Same build as the active popup but with one positive button labelled dismiss and request
     * code 106; pressing it only logs DISMISS under BOOKING_EXPIRED and opens nothing.
     */
    private final void showExpiredBookingDialog(BookingExpirationInfo bookingExpirationInfo) {
        String string = getString(R.string.view_bookings_popup_expired_booking_title);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.view_…up_expired_booking_title)");
        String string2 = getString(R.string.view_bookings_popup_expired_booking_message, new Object[]{bookingExpirationInfo.getAddress(), bookingExpirationInfo.getExpirationTime()});
        Intrinsics.checkExpressionValueIsNotNull(string2, "getString(R.string.view_…ationInfo.expirationTime)");
        InfoDialog.Builder builder = new InfoDialog.Builder();
        builder.setTitle(string);
        builder.setMessage(string2);
        builder.setPositiveButton(R.string.component_popup_button_dismiss);
        builder.setIcon(R.drawable.ic_warning);
        builder.setRequestCode(106);
        builder.setCancelable(false);
        InfoDialog dialog = builder.build();
        dialog.setButtonListener(new DialogButtonListener() {
            @Override
            public void onDialogCancelled(int requestCode) {
                DialogButtonListener.ChoiceDialogListenerDefaults.onDialogCancelled(this, requestCode);
            }

            @Override
            public void onDialogDismissed(int requestCode) {
                DialogButtonListener.ChoiceDialogListenerDefaults.onDialogDismissed(this, requestCode);
            }

            @Override
            public void onNegativeButtonClicked(int requestCode) {
                DialogButtonListener.ChoiceDialogListenerDefaults.onNegativeButtonClicked(this, requestCode);
            }

            @Override
            public void onPositiveButtonClicked(int requestCode) {
                BaseDrawerActivity.this.getAnalyticsLogger().logEvent(PopupName.BOOKING_EXPIRED.getKey(), ButtonName.DISMISS.getKey());
            }
        });
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Called once from onCreate after the layout is set; the returned view is added to
     * main_content_container, so it must not already have a parent, or addView throws.
     */
    public abstract View createContentView();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK, for request code 1 and with data, counts. A
        // missing dock_station_id extra reads as -1 and is ignored, so -1 can never arrive as a
        // station id.
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            int intExtra = data.getIntExtra("dock_station_id", -1);
            if (intExtra != -1) {
                onDockStationSelected(intExtra);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivitySubcomponent().inject(this);
        setContentView(R.layout.drawer_containing_activity);
        ((LinearLayout) getCachedView(ResourceIds.main_content_container)).addView(createContentView());
        setupToolbar();
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.left_menu_fragment, new MenuFragment());
        transaction.commit();
    }

    @Override
    public void onMenuItemClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        ((DrawerLayout) getCachedView(ResourceIds.drawer_layout)).closeDrawer(8388611);
        int id = view.getId();
        RelativeLayout relativeLayout = (RelativeLayout) getCachedView(ResourceIds.menu_my_profile);
        Intrinsics.checkExpressionValueIsNotNull(relativeLayout, "menu_my_profile");
        if (id == relativeLayout.getId()) {
            this.logger.debug("onMenuItemClick.ToMyProfile");
            getAnalyticsLogger().logEvent(getMainMenuScreenName(), RowItem.PROFILE.getKey());
            getNavigator().openProfile(this);
            return;
        }
        GobikeTextViewWithWarningIcon gobikeTextViewWithWarningIcon = (GobikeTextViewWithWarningIcon) getCachedView(ResourceIds.menu_discount_code);
        Intrinsics.checkExpressionValueIsNotNull(gobikeTextViewWithWarningIcon, "menu_discount_code");
        if (id == gobikeTextViewWithWarningIcon.getId()) {
            this.logger.debug("onMenuItemClick.ToRedeemCode");
            getAnalyticsLogger().logEvent(getMainMenuScreenName(), RowItem.DISCOUNT_CODE.getKey());
            getNavigator().openRedeemCode(this);
            return;
        }
        GobikeTextViewWithWarningIcon gobikeTextViewWithWarningIcon2 = (GobikeTextViewWithWarningIcon) getCachedView(ResourceIds.menu_bookings);
        Intrinsics.checkExpressionValueIsNotNull(gobikeTextViewWithWarningIcon2, "menu_bookings");
        if (id == gobikeTextViewWithWarningIcon2.getId()) {
            this.logger.debug("onMenuItemClick.ToBookings");
            getAnalyticsLogger().logEvent(getMainMenuScreenName(), RowItem.BOOKINGS.getKey());
            // Request code 1 lets a dock station picked on the bookings screen return through
            // onActivityResult to onDockStationSelected.
            getNavigator().openBookingsForResult(this, 1);
            return;
        }
        GobikeTextView gobikeTextView = (GobikeTextView) getCachedView(ResourceIds.menu_trips);
        Intrinsics.checkExpressionValueIsNotNull(gobikeTextView, "menu_trips");
        if (id == gobikeTextView.getId()) {
            this.logger.debug("onMenuItemClick.ToTrips");
            getAnalyticsLogger().logEvent(getMainMenuScreenName(), RowItem.TRIPS.getKey());
            getNavigator().openTrips(this);
            return;
        }
        GobikeTextView gobikeTextView2 = (GobikeTextView) getCachedView(ResourceIds.menu_about);
        Intrinsics.checkExpressionValueIsNotNull(gobikeTextView2, "menu_about");
        if (id == gobikeTextView2.getId()) {
            this.logger.debug("onMenuItemClick.ToAbout");
            getAnalyticsLogger().logEvent(getMainMenuScreenName(), RowItem.ABOUT.getKey());
            getNavigator().openAbout(this);
            return;
        }
        GobikeTextView gobikeTextView3 = (GobikeTextView) getCachedView(ResourceIds.menu_payments);
        Intrinsics.checkExpressionValueIsNotNull(gobikeTextView3, "menu_payments");
        if (id == gobikeTextView3.getId()) {
            this.logger.debug("onMenuItemClick.ToPayments");
            getAnalyticsLogger().logEvent(getMainMenuScreenName(), RowItem.PAYMENTS.getKey());
            getNavigator().openPayments(this);
            return;
        }
        GobikeTextView gobikeTextView4 = (GobikeTextView) getCachedView(ResourceIds.menu_price_plans);
        Intrinsics.checkExpressionValueIsNotNull(gobikeTextView4, "menu_price_plans");
        if (id == gobikeTextView4.getId()) {
            this.logger.debug("onMenuItemClick.ToProductList");
            getAnalyticsLogger().logEvent(getMainMenuScreenName(), RowItem.PRICE_PLANS.getKey());
            getNavigator().openProductList(this);
            return;
        }
        GobikeTextView gobikeTextView5 = (GobikeTextView) getCachedView(ResourceIds.menu_faq);
        Intrinsics.checkExpressionValueIsNotNull(gobikeTextView5, "menu_faq");
        if (id == gobikeTextView5.getId()) {
            this.logger.debug("onMenuItemClick.ToFAQ");
            getAnalyticsLogger().logEvent(getMainMenuScreenName(), RowItem.FAQ.getKey());
            getNavigator().openFaq(this);
            return;
        }
        GobikeTextView gobikeTextView6 = (GobikeTextView) getCachedView(ResourceIds.menu_report);
        Intrinsics.checkExpressionValueIsNotNull(gobikeTextView6, "menu_report");
        if (id == gobikeTextView6.getId()) {
            this.logger.debug("onMenuItemClick.Report");
            getAnalyticsLogger().logEvent(getMainMenuScreenName(), RowItem.REPORT_ISSUE.getKey());
            // Like the $default helpers in ViewUtilsKt, the mask marks defaulted arguments by
            // position: 6 is bits 2 and 4, so the second and third arguments take their defaults
            // and the null and false passed here are not used.
            Navigator.openReport$default(getNavigator(), this, null, false, 6, null);
            return;
        }
        GobikeTextView gobikeTextView7 = (GobikeTextView) getCachedView(ResourceIds.menu_report_lost_bike);
        Intrinsics.checkExpressionValueIsNotNull(gobikeTextView7, "menu_report_lost_bike");
        if (id == gobikeTextView7.getId()) {
            this.logger.debug("onMenuItemClick.ReportLostBike");
            getAnalyticsLogger().logEvent(getMainMenuScreenName(), RowItem.REPORT_FOUND_BIKE.getKey());
            // Mask 2 defaults only the second argument, so the true passed here is used; this row
            // differs from the report row only in that flag and logs REPORT_FOUND_BIKE.
            Navigator.openReport$default(getNavigator(), this, null, true, 2, null);
            return;
        }
        GobikeRoundImageAndTextView gobikeRoundImageAndTextView = (GobikeRoundImageAndTextView) getCachedView(ResourceIds.menu_sign_in_sign_out);
        Intrinsics.checkExpressionValueIsNotNull(gobikeRoundImageAndTextView, "menu_sign_in_sign_out");
        if (id == gobikeRoundImageAndTextView.getId()) {
            this.logger.debug("onMenuItemClick.SignInSignOut");
            // No analytics here: toggleSignInSignOut logs SIGN_IN or SIGN_OUT itself, depending on
            // the push token.
            toggleSignInSignOut();
            return;
        }
        GobikeRoundImageAndTextView gobikeRoundImageAndTextView2 = (GobikeRoundImageAndTextView) getCachedView(ResourceIds.menu_support);
        Intrinsics.checkExpressionValueIsNotNull(gobikeRoundImageAndTextView2, "menu_support");
        if (id == gobikeRoundImageAndTextView2.getId()) {
            this.logger.debug("onMenuItemClick.ToCallSupport");
            getAnalyticsLogger().logEvent(getMainMenuScreenName(), ButtonName.CALL_SUPPORT.getKey());
            getNavigator().callSupport(this);
            return;
        }
        GobikeButton gobikeButton = (GobikeButton) getCachedView(ResourceIds.menu_create_account);
        Intrinsics.checkExpressionValueIsNotNull(gobikeButton, "menu_create_account");
        if (id == gobikeButton.getId()) {
            this.logger.debug("onMenuItemClick.ToCreateAccount");
            getAnalyticsLogger().logEvent(getMainMenuScreenName(), ButtonName.CREATE_ACCOUNT.getKey());
            getNavigator().openCreateAccount(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        getAnalyticsLogger().logEvent(getAnalyticsScreenName(), ButtonName.MAIN_MENU.getKey());
        ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(8388611);
        return true;
    }

    /**
     * Receives a station id from a request-code-1 result; the -1 fallback never reaches it.
     */
    public abstract void onDockStationSelected(int id);

    /**
     * Empty by default; runs on the main thread after a successful logout, once loading is off and
     * the toast is shown.
     */
    public void onSignedOut() {
    }

    /**
     * Called with true when logout starts and with false when it succeeds or fails.
     */
    public abstract void setLoading(boolean loading);

    // Looks a view up by id once and keeps it for later calls.
    public View getCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        // A map lookup of null counts as a miss, so an id absent from the layout is searched again
        // on each call, and its null is stored again.
        View view = (View) this._$_findViewCache.get(id);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    static {
        new Companion(null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
