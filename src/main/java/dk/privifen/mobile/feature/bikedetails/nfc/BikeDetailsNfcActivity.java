/*
 * Shows the details of a bike reached through an NFC tag and drives the steps before a trip: terms
 * acceptance, login, payment card checks and the move onward to unlocking. onCreate injects the
 * two presenters, registers bikeDetailsPresenter as a lifecycle observer and hands it the tag from
 * the launching intent. The presenter then calls back through the view methods here to fill the
 * screen, toggle the loading panels or raise popups. Every popup is an InfoDialog tagged with a
 * numeric code, and the button callbacks switch on that code to pick the next action. Login (101)
 * and card attachment (102) return through onActivityResult, which sends the same tag to the
 * presenter again so the flow restarts.
 */
package dk.privifen.mobile.feature.bikedetails.nfc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.PopupName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.location.LocationProvider;
import dk.privifen.mobile.feature.payment.PaymentCallback;
import dk.privifen.mobile.feature.payment.PaymentView;
import dk.privifen.mobile.model.Bike;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.DialogButtonListener;
import dk.privifen.mobile.ui.InfoDialog;
import dk.privifen.mobile.ui.InfoDialog.Builder;
import dk.privifen.mobile.ui.Navigator;
import dk.privifen.mobile.ui.widget.BatteryView;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.GobikeTextView;

import kotlin.Unit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * Plays three roles on one instance: the view the bike presenter talks to, the payment view, and
 * the listener for presses on its own InfoDialogs. The dialog codes set in the show methods are
 * what tie these roles together.
 */
public final class BikeDetailsNfcActivity extends BaseActivity implements PaymentView, BikeDetailsNfcView, DialogButtonListener {

    private final Logger logger5 = LoggerFactory.Companion.create(BaseActivity.class);

    static {
        // Runs when the class loads and builds a Companion object whose reference is not kept.
        new Companion(null);
    }

    /**
     * Set by the injection call in onCreate. Every use in this class reads it directly, so no
     * method that touches it may run before onCreate has injected it.
     */
    public BikeDetailsNfcPresenterContract bikeDetailsPresenter;

    /**
     * Also injected in onCreate. Reads of it go through null checks that throw an
     * uninitialized-property exception naming this field, rather than a plain
     * NullPointerException.
     */
    public PaymentCallback paymentCheckingPresenter;

    /**
     * Lazily created map from view id to the View found for it, filled only by findViewCached.
     */
    private HashMap viewCache;
    /**
     * Read only by usesNfc.
     */
    private boolean tripActive;

    /**
     * Builds a one-button error popup with code 47, so its positive button returns to the map in
     * onPositiveButtonClicked. It is not cancelable, so the user must press the button; every
     * popup in this class uses the same "dialog" fragment tag.
     */
    private final void showErrorDialog(String message) {
        Builder builder = new Builder();
        builder.setTitleId(R.string.component_popup_error_title);
        builder.setMessage(message);
        builder.setRecommendedButtonTitleId(R.string.component_popup_button_dismiss);
        builder.setIconId(R.drawable.ic_warning);
        builder.setCode(47);
        builder.setCancelable(false);
        InfoDialog dialog = builder.build();
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void showGenericError() {
        // Passing null makes showMessage(String) fall back to the generic NFC error text, so a
        // generic error ends in the code-47 dialog.
        showMessage((String) null);
    }

    @Override
    public void showErrorCode1515() {
        // Showing a dialog fragment after the activity state is saved throws, so the popup is
        // skipped unless the screen is at least resumed. The same guard recurs in the other
        // showErrorCode methods that open a dialog.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        Builder builder = new Builder();
        builder.setTitleId(R.string.component_popup_expired_subscription_title);
        builder.setMessageId(R.string.component_popup_expired_subscription_message);
        builder.setRecommendedButtonTitleId(R.string.component_popup_expired_subscription_button_positive);
        builder.setAlternative1ButtonTitleId(R.string.component_popup_button_dismiss);
        builder.setIconId(R.drawable.ic_warning);
        // Code 49 makes the positive button open the product list for result 99, and the dismiss
        // button has no case of its own.
        builder.setCode(49);
        builder.setCancelable(false);
        InfoDialog dialog = builder.build();
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void showTripInProgress() {
        Builder builder = new Builder();
        builder.setTitleId(R.string.view_your_bike_popup_user_on_trip_title);
        builder.setMessageId(R.string.view_your_bike_popup_user_on_trip_message);
        builder.setRecommendedButtonTitleId(R.string.view_your_bike_popup_user_on_trip_button);
        builder.setIconId(R.drawable.ic_warning);
        // Code 48 routes the positive button to the trip screen.
        builder.setCode(48);
        builder.setCancelable(false);
        InfoDialog dialog = builder.build();
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void showBikeUnavailable() {
        Builder builder = new Builder();
        builder.setTitleId(R.string.view_bike_undock_popup_undocking_bike_error_title);
        builder.setMessageId(R.string.view_bike_undock_popup_undocking_bike_on_trip_error_message);
        builder.setRecommendedButtonTitleId(R.string.component_popup_button_dismiss);
        builder.setIconId(R.drawable.ic_warning);
        // Code 46 shares the return-to-map branch with code 47.
        builder.setCode(46);
        builder.setCancelable(false);
        InfoDialog dialog = builder.build();
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onBikeLoaded() {
        // The payment step is skipped when the presenter reports no tablet IMEI. A null or empty
        // string sends the user to the map on top instead, wrapped in navigateSafely.
        String tablet = this.bikeDetailsPresenter.getTabletImei();
        if (tablet == null || tablet.length() == 0) {
            navigateSafely(() -> {
                getNavigator().openMapOnTop((Context) this);
                return Unit.INSTANCE;
            });
            return;
        }
        PaymentCallback paymentPresenter = this.paymentCheckingPresenter;
        if (paymentPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paymentCheckingPresenter");
            // throwUninitializedPropertyAccessException always throws, so execution never gets
            // past this point.
            throw null;
        }
        // Passes the non-empty tablet IMEI on to the payment presenter, which takes the next
        // payment step.
        paymentPresenter.onError(tablet);
    }

    @Override
    public void showTermsText(SpannableString termsMessage) {
        // Throws at once if termsMessage is null, before any dialog is built.
        Intrinsics.checkParameterIsNotNull(termsMessage, "termsMessage");
        Builder builder = new Builder();
        builder.setTitleId(R.string.view_your_bike_popup_terms_title);
        builder.setSpannableMessage(termsMessage);
        builder.setRecommendedButtonTitleId(R.string.view_your_bike_popup_terms_button_positive);
        builder.setAlternative1ButtonTitleId(R.string.component_popup_button_dismiss);
        builder.setIconId(R.drawable.ic_warning);
        // Code 45: the positive button accepts the terms through the presenter, and dismissing
        // returns to the map.
        builder.setCode(45);
        builder.setCancelable(false);
        InfoDialog dialog = builder.build();
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void showBike(Bike bike) {
        // A null bike closes the screen. finish only schedules the close, so the separate non-null
        // check below is what keeps the rest of the method from running.
        if (bike == null) {
            logger5.log("fillUI. bike is NULL!!!");
            finish();
        }
        if (bike != null) {
            GobikeTextView bikeNumberView = (GobikeTextView) findViewCached(ResourceIds.activity_bike_details_bike_number);
            Intrinsics.checkExpressionValueIsNotNull(bikeNumberView, "activity_bike_details_bike_number");
            bikeNumberView.setText(bike.getBikeVisualId());
            ((BatteryView) findViewCached(ResourceIds.activity_bike_details_bike_battery)).setBatteryLevel(bike.getBatteryPercentage());
            if (this.bikeDetailsPresenter.isLoggedIn()) {
                GobikeButton continueButton = (GobikeButton) findViewCached(ResourceIds.activity_bike_details_continue);
                Intrinsics.checkExpressionValueIsNotNull(continueButton, "activity_bike_details_continue");
                // Logged-in users see Unlock, others see Continue; exactly one of the two is shown.
                continueButton.setVisibility(View.GONE);
                GobikeButton unlockButton = (GobikeButton) findViewCached(ResourceIds.activity_bike_details_unlock);
                Intrinsics.checkExpressionValueIsNotNull(unlockButton, "activity_bike_details_unlock");
                unlockButton.setVisibility(View.VISIBLE);
            }
            else {
                GobikeButton continueButton = (GobikeButton) findViewCached(ResourceIds.activity_bike_details_continue);
                Intrinsics.checkExpressionValueIsNotNull(continueButton, "activity_bike_details_continue");
                continueButton.setVisibility(View.VISIBLE);
                GobikeButton unlockButton = (GobikeButton) findViewCached(ResourceIds.activity_bike_details_unlock);
                Intrinsics.checkExpressionValueIsNotNull(unlockButton, "activity_bike_details_unlock");
                unlockButton.setVisibility(View.GONE);
            }
            RelativeLayout bikeBackground;
            int backgroundResId;
            // Bikes with the tablet feature get the tablet tip and the standard bike picture. All
            // others get the no-tablet tip and the alternative picture, which is applied once
            // after the branch.
            if (bike.hasFeature(Bike.Feature.HAS_TABLET)) {
                GobikeTextView tipView = (GobikeTextView) findViewCached(ResourceIds.bike_details_inner_anchor1);
                Intrinsics.checkExpressionValueIsNotNull(tipView, "bike_details_inner_anchor1");
                tipView.setText(getString(R.string.view_your_bike_label_tip_bike_with_tablet));
                bikeBackground = (RelativeLayout) findViewCached(ResourceIds.activity_bike_details_bike_bg);
                backgroundResId = R.drawable.ic_img_bike;
            }
            else {
                GobikeTextView tipView = (GobikeTextView) findViewCached(ResourceIds.bike_details_inner_anchor1);
                Intrinsics.checkExpressionValueIsNotNull(tipView, "bike_details_inner_anchor1");
                tipView.setText(getString(R.string.view_your_bike_label_tip_bike_without_tablet));
                bikeBackground = (RelativeLayout) findViewCached(ResourceIds.activity_bike_details_bike_bg);
                backgroundResId = R.drawable.ic_img_bike_alternative;
            }
            bikeBackground.setBackgroundResource(backgroundResId);
            BatteryView batteryView = (BatteryView) findViewCached(ResourceIds.activity_bike_details_bike_battery);
            Intrinsics.checkExpressionValueIsNotNull(batteryView, "activity_bike_details_bike_battery");
            batteryView.setVisibility(View.VISIBLE);
            TextView startingTripTitle = (TextView) findViewCached(ResourceIds.activity_bike_details_starting_trip_title);
            Intrinsics.checkExpressionValueIsNotNull(startingTripTitle, "activity_bike_details_starting_trip_title");
            startingTripTitle.setText(getString(R.string.view_bike_undock_title_view));
        }
    }

    @Override
    public void showPaymentDetails(String tabletImei, LocationProvider locationManager) {
        Intrinsics.checkParameterIsNotNull(tabletImei, "tabletImei");
        Intrinsics.checkParameterIsNotNull(locationManager, "locationManager");
        // Each location the request emits sends the IMEI to the payment presenter. The emitted
        // location itself is not used, and the subscription is added to the activity's
        // disposables.
        getDisposables().add(locationManager.requestLocation(this).subscribe(
                location -> getPaymentCheckingPresenter().onError(tabletImei)));
    }

    @Override
    public void setButtonEnabled(String url, boolean hasError) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        // Navigation happens only when hasError is false and url is non-empty. For example,
        // hasError false with url "", or hasError true with any url, both fall through to the
        // unexpected-error toast and finish.
        if (!hasError) {
            if (url.length() != 0) {
                // When launched from an NFC tag, the card screen opens for result 102 so
                // onActivityResult can resume the tag flow. Otherwise it opens without expecting a
                // result.
                if (this.getIntent().hasExtra("android.nfc.extra.TAG")) {
                    getNavigator().openAttachCreditCardForResult(this, url, 102);
                }
                else {
                    getNavigator().openAttachCreditCard(this, url);
                }
                return;
            }
        }
        String str = getString(R.string.component_error_unexpected);
        Intrinsics.checkExpressionValueIsNotNull(str, "getString(R.string.component_error_unexpected)");
        showToast(str);
        finish();
    }

    @Override
    public void setLoading(boolean isLoading) {
        FrameLayout progressBar = (FrameLayout) findViewCached(ResourceIds.activity_bike_details_progress_bar);
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "activity_bike_details_progress_bar");
        // Toggles the progress overlay; setStartingTrip below toggles the starting-trip panel.
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showErrorCode1116(String message) {
        // Shows the message as a toast (nothing when null or empty) and closes the screen either
        // way.
        showErrorMessage(message);
        finish();
    }

    @Override
    public void showTermsResult(boolean isAccepted) {
        // Rejected terms show a toast and close the screen. Accepted terms send the launching tag
        // to the presenter again, but only when the intent carries one; otherwise nothing happens.
        if (!isAccepted) {
            showToastMessage(R.string.component_toast_unexpected_message);
            finish();
        }
        else if (getIntent().hasExtra("android.nfc.extra.TAG")) {
            this.bikeDetailsPresenter.onTagDiscovered((Tag) getIntent().getParcelableExtra("android.nfc.extra.TAG"));
        }
    }

    @Override
    public void showMessage(int messageId) {
        Builder builder = new Builder();
        // Code 30: the positive button opens login for result 101, whose OK result sends the tag
        // again. Dismissing returns to the map and closes this screen.
        builder.setTitleId(R.string.component_your_bike_popup_not_logged_in_title);
        builder.setMessageId(R.string.component_your_bike_popup_not_logged_in_message);
        builder.setRecommendedButtonTitleId(R.string.component_popup_not_logged_in_button_positive);
        builder.setAlternative1ButtonTitleId(R.string.component_popup_button_dismiss);
        builder.setIconId(R.drawable.ic_warning);
        builder.setCode(30);
        builder.setCancelable(false);
        InfoDialog dialog = builder.build();
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void showMessage(String message) {
        if (message == null) {
            // Only null is replaced by the generic NFC error text. An empty string is kept and
            // shown as is.
            message = getString(R.string.view_your_bike_popup_nfc_error_message);
            Intrinsics.checkExpressionValueIsNotNull(message, "getString(R.string.view_…_popup_nfc_error_message)");
        }
        showErrorDialog(message);
    }

    @Override
    public void showErrorCode1403() {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        Builder builder = new Builder();
        builder.setTitleId(R.string.component_popup_card_title);
        builder.setMessageId(R.string.component_popup_card_error_message);
        builder.setRecommendedButtonTitleId(R.string.component_popup_card_button_positive);
        builder.setAlternative1ButtonTitleId(R.string.component_popup_button_cancel);
        builder.setIconId(R.drawable.ic_credit_card);
        // Codes 1403 and 1507 both use dialog code 28, so either popup triggers the same
        // card-error handling on the positive button and on dismiss.
        builder.setCode(28);
        // Codes 28 share one handling: positive logs attach/renew and calls the payment presenter,
        // while dismissing logs cancel and then opens the map.
        builder.setCancelable(false);
        InfoDialog dialog = builder.build();
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void showErrorCode1507() {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        Builder builder = new Builder();
        builder.setTitleId(R.string.component_popup_card_title);
        builder.setMessageId(R.string.component_popup_card_error_unpaid_invoices_message);
        builder.setRecommendedButtonTitleId(R.string.component_popup_card_button_positive);
        builder.setAlternative1ButtonTitleId(R.string.component_popup_button_dismiss);
        builder.setIconId(R.drawable.ic_credit_card);
        builder.setCode(28);
        builder.setCancelable(false);
        InfoDialog dialog = builder.build();
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void setStartingTrip(boolean isLoading) {
        LinearLayout startingTripLayout = (LinearLayout) findViewCached(ResourceIds.activity_bike_details_starting_trip);
        Intrinsics.checkExpressionValueIsNotNull(startingTripLayout, "activity_bike_details_starting_trip");
        startingTripLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDialogCancelled(int dialogCode) {
        // Runs the interface's default handling first, then leaves for the map and closes this
        // screen, whatever the dialog code.
        DialogButtonListener.ChoiceDialogListenerDefaults.onDialogCancelled(this, dialogCode);
        getNavigator().openMapOnTop((Context) this);
        finish();
    }

    @Override
    public void showErrorCode1017() {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        Builder builder = new Builder();
        builder.setTitleId(R.string.view_your_bike_popup_bike_booked_title);
        builder.setMessageId(R.string.view_your_bike_popup_bike_booked_message);
        builder.setRecommendedButtonTitleId(R.string.component_popup_button_dismiss);
        builder.setIconId(R.drawable.ic_warning);
        // Code 51 has no case in onPositiveButtonClicked or onDialogDismissed, so pressing its
        // button reaches the default branches, which do nothing.
        builder.setCode(51);
        builder.setCancelable(false);
        InfoDialog dialog = builder.build();
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onPositiveButtonClicked(int dialogCode) {
        // Maps each dialog code set in the show methods to its follow-up action. Any code without
        // a case returns without acting.
        switch (dialogCode) {
            case 45: {
                this.bikeDetailsPresenter.acceptTerms();
                break;
            }
            case 46:
            case 47: {
                getNavigator().openMapOnTop((Context) this);
                break;
            }
            case 48: {
                getNavigator().openTrip(this);
                break;
            }
            case 49: {
                // Default-argument bridge: mask 4 leaves the boolean argument at its default value
                Navigator.openProductsForResult$default(getNavigator(), this, 99, false, 4, null);
                break;
            }
            case 50: {
                // Opens the same product screen as code 49, but calls it directly with the boolean
                // argument set to false.
                getNavigator().openProductsForResult(this, 99, false);
                break;
            }
            case 30: {
                getNavigator().openLoginForResult(this, 101);
                break;
            }
            case 28: {
                // Logs the attach/renew choice on the card error popup before calling the payment
                // presenter's onDismissed.
                getAnalyticsLogger().logEvent(PopupName.CARD_ERROR.getKey(), ButtonName.ATTACH_OR_RENEW.getKey());
                PaymentCallback paymentPresenter = this.paymentCheckingPresenter;
                if (paymentPresenter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paymentCheckingPresenter");
                    throw null;
                }
                paymentPresenter.onDismissed();
                break;
            }
            default: {
                return;
            }
        }
    }

    public void showErrorMessage(String message) {
        // Null and empty messages are dropped silently, so callers need not check before calling.
        if (message == null || message.length() == 0) {
            return;
        }
        showToast(message);
    }

    @Override
    public void onNegativeButtonClicked(int dialogCode) {
        // Delegates wholly to the interface defaults, with no per-code handling here.
        DialogButtonListener.ChoiceDialogListenerDefaults.onNegativeButtonClicked(this, dialogCode);
    }

    @Override
    public void onDialogDismissed(int dialogCode) {
        // Case 28 has no break: after logging the cancel event it falls into case 45 and also
        // opens the map. Case 30 falls through to the default, which only returns, so only 30 also
        // finishes.
        switch (dialogCode) {
            case 28: {
                getAnalyticsLogger().logEvent(PopupName.CARD_ERROR.getKey(), ButtonName.CANCEL.getKey());
            }
            case 45: {
                getNavigator().openMapOnTop((Context) this);
                break;
            }
            case 30: {
                getNavigator().openMapOnTop((Context) this);
                finish();
            }
            default:
                return;
        }
    }

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.BIKE_DETAILS.getKey();
    }

    /**
     * Looks each id up once and reuses the view afterward. A null result is stored too, but a
     * stored null reads the same as a miss, so the next call searches again. Callers must run
     * after setContentView in onCreate.
     */
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            view = findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }

    @Override
    public void showRetry() {
        // Logs the bike selection before anything is stopped or navigated.
        this.bikeDetailsPresenter.logBikeSelection();
        // The presenter is stopped before leaving for the undock screen.
        this.bikeDetailsPresenter.stop();
        navigateSafely(() -> {
            getNavigator().openNextScreen(this);
            return Unit.INSTANCE;
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, for any request code, returns to the map and closes this
        // screen.
        if (resultCode == Activity.RESULT_OK) {
            // RESULT_OK from login (101) or card attachment (102) sends the launching tag to the
            // presenter again so the flow restarts. Case 102 falls into an empty default, and any
            // other request code does nothing.
            switch (requestCode) {
                case 101: {
                    this.bikeDetailsPresenter.onTagDiscovered((Tag) getIntent().getParcelableExtra("android.nfc.extra.TAG"));
                    break;
                }
                case 102: {
                    this.bikeDetailsPresenter.onTagDiscovered((Tag) getIntent().getParcelableExtra("android.nfc.extra.TAG"));
                }
                default: {
                }
            }
        }
        else {
            getNavigator().openMapOnTop((Context) this);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Only logs the back press. super is not called, so pressing back does not close this
        // screen.
        getAnalyticsLogger().logEvent(getAnalyticsScreenName(), ButtonName.BACK.getKey());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewCached call. Injection must come before the
        // next two lines, because both use the injected presenter.
        setContentView(R.layout.activity_bike_details);
        getActivitySubcomponent().inject(this);
        // Registering the presenter as an observer lets it react to this activity's lifecycle
        // changes.
        getLifecycle().addObserver(this.bikeDetailsPresenter);
        // If the intent has no tag extra, getParcelableExtra yields null and that null is passed
        // on as is.
        this.bikeDetailsPresenter.onTagDiscovered((Tag) getIntent().getParcelableExtra("android.nfc.extra.TAG"));
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the presenter's selected bike only when the screen is destroyed, whereas onStop
        // only stops the presenter.
        this.bikeDetailsPresenter.clearSelectedBike();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the presenter each time the screen is stopped; showRetry stops it too before
        // navigating away.
        this.bikeDetailsPresenter.stop();
    }

    @Override
    public void showErrorCode2907() {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        // Builds no dialog itself. It hands the terms text and its link text to the presenter's
        // showLinkedMessage.
        String str = getString(R.string.view_your_bike_popup_terms_message);
        Intrinsics.checkExpressionValueIsNotNull(str, "getString(R.string.view_…bike_popup_terms_message)");
        String str2 = getString(R.string.view_your_bike_popup_terms_message_link);
        Intrinsics.checkExpressionValueIsNotNull(str2, "getString(R.string.view_…popup_terms_message_link)");
        this.bikeDetailsPresenter.showLinkedMessage(str, str2);
    }

    public void showToastMessage(int messageId) {
        // Resolves the string resource and shows it as a toast through showErrorMessage, so an
        // empty resource string shows nothing.
        showErrorMessage(getString(messageId));
    }

    @Override
    public void showErrorCode2915() {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        Builder builder = new Builder();
        builder.setTitleId(R.string.view_your_bike_popup_no_minutes_title);
        builder.setMessageId(R.string.view_your_bike_popup_no_minutes_message);
        builder.setRecommendedButtonTitleId(R.string.view_your_bike_popup_no_minutes_button_positive);
        builder.setAlternative1ButtonTitleId(R.string.component_popup_button_dismiss);
        builder.setIconId(R.drawable.ic_credit_card);
        // Code 50 sends the positive button to the product list for result 99.
        builder.setCode(50);
        builder.setCancelable(false);
        InfoDialog dialog = builder.build();
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public boolean usesNfc() {
        // Reports the tripActive flag to the base activity.
        return this.tripActive;
    }

    /**
     * Applies the same uninitialized check as the other reads of paymentCheckingPresenter, exposed
     * as a getter used by the lambda in showPaymentDetails.
     */
    public final PaymentCallback getPaymentCheckingPresenter() {
        PaymentCallback paymentPresenter = this.paymentCheckingPresenter;
        if (paymentPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paymentCheckingPresenter");
            throw null;
        }
        return paymentPresenter;
    }

    /**
     * Holds no members beyond its constructors. The constructor that takes the marker just calls
     * the private one.
     */
    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
