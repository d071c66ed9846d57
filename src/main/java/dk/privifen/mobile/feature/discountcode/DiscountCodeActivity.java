/*
 * Screen where the user enters a discount code and sees the outcome. Each edit to the code field
 * goes to the presenter's onCodeChanged, which enables the submit button or shows a not-available
 * note, and the submit button hands the field's input to submitCode. The presenter reports back
 * through the DiscountCodeView methods here, toggling the progress bar and showing a valid or
 * invalid popup built with InfoDialog. The presenter must be injected in onCreate before any
 * listener fires, and views are looked up once and cached by id.
 */
package dk.privifen.mobile.feature.discountcode;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.PopupName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.analytics.ZoneType;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.DialogButtonListener;
import dk.privifen.mobile.ui.InfoDialog;
import dk.privifen.mobile.ui.SimpleTextWatcher;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.GobikeEditTextWithDescription;
import dk.privifen.mobile.ui.widget.GobikeProgressBar;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * View for redeeming discount code
 */
public final class DiscountCodeActivity extends BaseActivity implements DiscountCodeView {
    /**
     * Filled by DiscountCodeActivityInjector during inject in onCreate. It is read only through
     * checkSystemState, so a call before injection fails instead of passing null on.
     */
    public DiscountCodePresenterContract presenter;
    private final Logger logger7 = LoggerFactory.Companion.getLogger(DiscountCodeActivity.class);

    /**
     * Raw map from boxed view id to View, created on the first findCachedView call and kept for
     * the activity's life.
     */
    private HashMap viewCache;

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.DISCOUNT_CODE.getKey();
    }

    @Override
    public void onBackPressed() {
        // Logs the back press under this screen's name before the default back handling runs.
        getAnalyticsLogger().logEvent(getAnalyticsScreenName(), ButtonName.BACK.getKey());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findCachedView call, because findViewById finds
        // nothing until then.
        setContentView(R.layout.activity_discount_code);
        // Injection has to come before the next line and before the listeners, because
        // checkSystemState throws while presenter is still null.
        getActivitySubcomponent().inject(this);
        // Registering the presenter as a lifecycle observer lets its stop handler dispose
        // in-flight requests when this screen stops.
        getLifecycle().addObserver(checkSystemState());

        ((GobikeButton)this.findCachedView(ResourceIds.discount_code_submit)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        logger7.info("button submit clicked");
                        getAnalyticsLogger().logEvent(getAnalyticsScreenName(), ButtonName.SUBMIT_CODE.getKey());
                        // Sends the field's current user input. The presenter validates it, then
                        // applies it, and answers with a popup.
                        checkSystemState().submitCode(((GobikeEditTextWithDescription)findCachedView(ResourceIds.discount_code_code)).getUserInput());
                    }
                });
        ((GobikeEditTextWithDescription)this.findCachedView(ResourceIds.discount_code_code))
                .setTextWatcher(new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        // String.valueOf turns a null Editable into the four-letter string "null"
                        // rather than null, which the presenter's parameter check would reject.
                        checkSystemState().onCodeChanged(String.valueOf(editable));
                    }
                });
    }

    /**
     * Returns the injected presenter; the null branch ends in a NullPointerException from throw
     * null if Intrinsics.throwUninitializedPropertyAccessException returns.
     */
    public final DiscountCodePresenterContract checkSystemState() {
        DiscountCodePresenterContract currentPresenter = this.presenter;
        if (currentPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }

        return currentPresenter;
    }

    @Override
    public void showLoading(boolean show) {
        ProgressBar progressBar = (GobikeProgressBar)this.findCachedView(ResourceIds.activity_discount_code_progress_view);
        // Throws if the layout has no such view, as does the same check in setSubmitEnabled. GONE
        // also frees the bar's layout space.
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "activity_discount_code_progress_view");
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubmitEnabled(boolean submitEnabled) {
        Button submitButton = (GobikeButton)this.findCachedView(ResourceIds.discount_code_submit);
        Intrinsics.checkExpressionValueIsNotNull(submitButton, "discount_code_submit");
        submitButton.setEnabled(submitEnabled);
    }

    @Override
    public void showInvalidPopup() {
        // Invalid-code popup. OK logs the OK event and tapping outside logs an outside event. The
        // dismissal callback logs ask-for-support and opens support through the navigator.
        InfoDialog.Builder builder = new InfoDialog.Builder();
        builder.setTitleId(R.string.view_redeem_discount_popup_incorrect_code_title);
        builder.setMessageId(R.string.view_redeem_discount_popup_incorrect_code_message);
        builder.setIconId(R.drawable.ic_warning);
        builder.setRecommendedButtonTitleId(R.string.component_popup_button_ok);
        builder.setAlternative1ButtonTitleId(R.string.component_popup_button_ask_for_support);
        InfoDialog dialog = builder.build();
        dialog.setCallback(
                new DialogButtonListener() {
                    @Override
                    public void onPositiveButtonClicked(int dialogId) {
                        getAnalyticsLogger().logEvent(PopupName.DISCOUNT_CODE_INVALID_POPUP.getKey(), ButtonName.OK.getKey());
                    }

                    @Override
                    public void onDialogCancelled(int dialogId) {
                        getAnalyticsLogger().logEvent(PopupName.DISCOUNT_CODE_INVALID_POPUP.getKey(), ZoneType.OUTSIDE.getKey());
                    }

                    @Override
                    public void onDialogDismissed(int dialogId) {
                        getAnalyticsLogger().logEvent(PopupName.DISCOUNT_CODE_INVALID_POPUP.getKey(), ButtonName.ASK_FOR_SUPPORT.getKey());
                        getNavigator().callSupport(DiscountCodeActivity.this);
                    }

                    @Override
                    public void onAlternative2ButtonClicked(int dialogId) {
                        // Falls back to the interface's default handling, as this popup sets no
                        // second alternative button.
                        DialogButtonListener.DefaultImpls.onAlternative2ButtonClicked(this, dialogId);
                    }
                });

        // Shown through the support fragment manager under the tag "dialog". The valid popup uses
        // the same tag.
        dialog.show(this.getSupportFragmentManager(), "dialog");
    }

    @Override
    public void showValidPopup() {

        // Valid-code popup. Check-it-now leads to closeFromPopup, while check-later and tapping
        // outside only log events and keep this screen open.
        InfoDialog.Builder builder = new InfoDialog.Builder();
        builder.setTitleId(R.string.view_redeem_discount_popup_new_subscription_available_title);
        builder.setMessageId(R.string.view_redeem_discount_popup_new_subscription_available_message);
        builder.setIconId(R.drawable.ic_credit_card);
        builder.setRecommendedButtonTitleId(R.string.view_redeem_discount_button_check_it_now);
        builder.setAlternative1ButtonTitleId(R.string.view_redeem_discount_button_check_it_later);
        InfoDialog dialog = builder.build();
        dialog.setCallback(
                new DialogButtonListener() {
                    @Override
                    public void onPositiveButtonClicked(int dialogId) {
                        getAnalyticsLogger().logEvent(PopupName.DISCOUNT_CODE_VALID_POPUP.getKey(), ButtonName.CHECK_NOW.getKey());
                        // Goes through the static bridge so the anonymous listener can reach the
                        // private method that opens account creation and finishes.
                        DiscountCodeActivity.closeFromPopup(DiscountCodeActivity.this);
                    }

                    @Override
                    public void onDialogCancelled(int dialogId) {
                        getAnalyticsLogger().logEvent(PopupName.DISCOUNT_CODE_VALID_POPUP.getKey(), ZoneType.OUTSIDE.getKey());
                    }

                    @Override
                    public void onDialogDismissed(int dialogId) {
                        getAnalyticsLogger().logEvent(PopupName.DISCOUNT_CODE_VALID_POPUP.getKey(), ButtonName.CHECK_LATER.getKey());
                    }

                    @Override
                    public void onAlternative2ButtonClicked(int dialogId) {
                        DialogButtonListener.DefaultImpls.onAlternative2ButtonClicked(this, dialogId);
                    }
                });

        dialog.show(this.getSupportFragmentManager(), "dialog");
    }

    /**
     * Puts the not-during-trip message into the code field's description through onTagValueChanged
     * instead of showing a popup.
     */
    @Override
    public void showNotAvailable() {
        ((GobikeEditTextWithDescription)this.findCachedView(ResourceIds.discount_code_code)).onTagValueChanged(this.getString(R.string.view_profile_popup_not_available_during_trip_message));
    }

    private final void registerReceivers() {
        // Opens the create-account screen, then finishes this one so that going back does not
        // return to the code screen.
        getNavigator().openCreateAccount(this);
        finish();
    }

    public static final void closeFromPopup(DiscountCodeActivity activity) {
        activity.registerReceivers();
    }

    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A miss falls through to findViewById, and so does an id whose earlier lookup stored
        // null, so nulls are looked up again rather than kept. Example: the first call for
        // discount_code_submit runs findViewById and stores the button, and later calls return the
        // stored button.
        View cached = (View)this.viewCache.get(viewId);
        View view;
        if (cached == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        } else {
            view = cached;
        }

        return view;
    }

    /**
     * Static accessor for logger7, the same logger the submit listener uses.
     */
    public static final Logger getLogger(DiscountCodeActivity activity) {
        return activity.logger7;
    }
}
