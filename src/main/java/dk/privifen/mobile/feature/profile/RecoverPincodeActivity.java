/*
 * Screen where a user types an e-mail address to have a pincode recovery mail sent. onCreate
 * injects dependencies, binds the form error display to the window's content view and wires the
 * input field and the next button. A tap checks the address locally, then calls sendRecoveryEmail
 * on the injected ProfileManager and keeps the subscription in the activity's disposables. Success
 * shows a toast and closes the screen after a delay. A server status error is shown in the form,
 * and any other failure is only logged. Views are looked up through a per-activity cache keyed by
 * id.
 */
package dk.privifen.mobile.feature.profile;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.config.AppUtils;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.rest.ResponseStatusException;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.FormErrorDisplay;
import dk.privifen.mobile.ui.SimpleTextWatcher;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.GobikeEditTextWithDescription;
import dk.privifen.mobile.ui.widget.GobikeProgressBar;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.HashMap;

public final class RecoverPincodeActivity extends BaseActivity {
    public ProfileManager profileManager;
    public FormErrorDisplay responseErrorManager;
    /**
     * Used only for failures that are not server status errors.
     */
    private final Logger logger = LoggerFactory.Companion.getLogger(RecoverPincodeActivity.class);
    /**
     * Map from view id to view, created on the first getViewById call.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before the null check below, or responseErrorManager is still null and onCreate
        // throws.
        getActivitySubcomponent().inject(this);
        setContentView(R.layout.enter_recovery_email_activity);

        FormErrorDisplay formErrorDisplay = this.responseErrorManager;
        if (formErrorDisplay != null) {
            // Looks up the window's root content container, so the error display can draw server
            // errors over this layout.
            View findViewById = getWindow().getDecorView().findViewById(16908290);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "window.decorView.findVie…yId(android.R.id.content)");
            formErrorDisplay.bindLayout((ViewGroup) findViewById);
            // The next button is only enabled while the e-mail field is not blank
            ((GobikeEditTextWithDescription) getViewById(ResourceIds.activity_recovery_email_input)).setTextWatcher(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    super.afterTextChanged(editable);
                    GobikeButton gobikeButton = (GobikeButton) RecoverPincodeActivity.this.getViewById(ResourceIds.activity_recovery_email_next);
                    Intrinsics.checkExpressionValueIsNotNull(gobikeButton, "activity_recovery_email_next");
                    gobikeButton.setEnabled(!StringsKt.isBlank(String.valueOf(editable)));
                }
            });
            ((GobikeButton) getViewById(ResourceIds.activity_recovery_email_next)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Logged on every tap before validation, so taps with invalid addresses count
                    // too.
                    RecoverPincodeActivity.this.getAnalyticsLogger().logEvent(RecoverPincodeActivity.this.getAnalyticsScreenName(), ButtonName.CONFIRM.getKey());
                    String userInput = ((GobikeEditTextWithDescription) RecoverPincodeActivity.this.getViewById(ResourceIds.activity_recovery_email_input)).getUserInput();
                    // Local format check only: text that isValidEmail rejects never reaches the
                    // network and falls through to the inline error below.
                    if (AppUtils.instance.isValidEmail(userInput)) {
                        GobikeProgressBar gobikeProgressBar = (GobikeProgressBar) RecoverPincodeActivity.this.getViewById(ResourceIds.activity_recovery_email_progress);
                        Intrinsics.checkExpressionValueIsNotNull(gobikeProgressBar, "activity_recovery_email_progress");
                        // Both result handlers set it back to View.GONE.
                        gobikeProgressBar.setVisibility(View.VISIBLE);
                        // No schedulers are set here, so both callbacks run on whatever thread the
                        // Single from sendRecoveryEmail emits on. Keeping the Disposable lets it
                        // be cleared with the activity's other subscriptions.
                        RecoverPincodeActivity.this.getDisposables().add(RecoverPincodeActivity.this.getProfileManager().sendRecoveryEmail(userInput).subscribe(new Consumer<Object>() {
                            @Override
                            public final void accept(Object response) {
                                GobikeProgressBar gobikeProgressBar2 = (GobikeProgressBar) RecoverPincodeActivity.this.getViewById(ResourceIds.activity_recovery_email_progress);
                                Intrinsics.checkExpressionValueIsNotNull(gobikeProgressBar2, "activity_recovery_email_progress");
                                gobikeProgressBar2.setVisibility(View.GONE);
                                RecoverPincodeActivity recoverPincodeActivity = RecoverPincodeActivity.this;
                                String string = recoverPincodeActivity.getString(R.string.view_forgot_pincode_popup_email_sent_title);
                                Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.view_…e_popup_email_sent_title)");
                                recoverPincodeActivity.showToast(string);
                                // Close the screen shortly after the confirmation is shown
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // Runs 1500 ms after the toast, on the looper of the
                                        // thread that created the Handler, so that thread must
                                        // have a looper.
                                        RecoverPincodeActivity.this.finish();
                                    }
                                }, 1500L);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable exception) {
                                GobikeProgressBar gobikeProgressBar2 = (GobikeProgressBar) RecoverPincodeActivity.this.getViewById(ResourceIds.activity_recovery_email_progress);
                                Intrinsics.checkExpressionValueIsNotNull(gobikeProgressBar2, "activity_recovery_email_progress");
                                gobikeProgressBar2.setVisibility(View.GONE);
                                // A ResponseStatusException carries the server's error list, which
                                // the form display renders. For any other failure the user sees
                                // only the progress bar disappear.
                                if (exception instanceof ResponseStatusException) {
                                    RecoverPincodeActivity.this.getResponseErrorManager().showErrors(((ResponseStatusException) exception).getResponseStatus().getErrors());
                                } else {
                                    RecoverPincodeActivity.this.logger.log("Error recovering pincode. message = " + exception.getMessage());
                                }
                            }
                        }));
                        // Returns so that the invalid-email message below is not also shown after
                        // a request has started.
                        return;
                    }
                    GobikeEditTextWithDescription gobikeEditTextWithDescription = (GobikeEditTextWithDescription) RecoverPincodeActivity.this.getViewById(ResourceIds.activity_recovery_email_input);
                    String string = RecoverPincodeActivity.this.getString(R.string.component_text_field_email_error_invalid_email_message);
                    Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.compo…or_invalid_email_message)");
                    // Hands the invalid-email text to the input widget for any text isValidEmail
                    // rejects.
                    gobikeEditTextWithDescription.onTagValueChanged(string);
                }
            });
            return;
        }
        // Reached only when injection left responseErrorManager null. The Kotlin helper throws,
        // and the throw null line only satisfies the compiler.
        Intrinsics.throwUninitializedPropertyAccessException("responseErrorManager");
        throw null;
    }

    @Override
    public void onBackPressed() {
        // Logs the back tap before the default handling closes the screen.
        getAnalyticsLogger().logEvent(getAnalyticsScreenName(), ButtonName.BACK.getKey());
        super.onBackPressed();
    }

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.FORGOT_PIN.getKey();
    }

    /**
     * Throws Kotlin's uninitialized-property exception if injection never set the field, instead
     * of returning null.
     */
    public final ProfileManager getProfileManager() {
        ProfileManager profileManager = this.profileManager;
        if (profileManager != null) {
            return profileManager;
        }
        Intrinsics.throwUninitializedPropertyAccessException("profileManager");
        throw null;
    }

    /**
     * Same guard as getProfileManager: throws if injection left the field null.
     */
    public final FormErrorDisplay getResponseErrorManager() {
        FormErrorDisplay formErrorDisplay = this.responseErrorManager;
        if (formErrorDisplay != null) {
            return formErrorDisplay;
        }
        Intrinsics.throwUninitializedPropertyAccessException("responseErrorManager");
        throw null;
    }

    // Caches looked-up views by id
    public View getViewById(int i) {
        // The first call for an id creates the map, misses, calls findViewById and stores the
        // result; later calls return the stored view without a lookup. A null lookup is stored as
        // null, so that id is searched again on every call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
