/*
 * Changes the profile e-mail in two steps: a pin is collected first, then the new address.
 * onCreate binds the error display, starts the pin screen for request code 99 and wires the input
 * and the confirm button. onActivityResult keeps the returned pin in pincode or closes the screen.
 * The text watcher enables confirm once the field has text, and the click checks the format before
 * submitNewEmail passes the address and pin to ProfileManager.changeEmail. Success finishes with
 * RESULT_OK, a ResponseStatusException shows form errors, and other errors finish with
 * RESULT_CANCELED.
 */
package dk.privifen.mobile.feature.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.rest.ResponseStatusException;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.FormErrorDisplay;
import dk.privifen.mobile.ui.SimpleTextWatcher;
import dk.privifen.mobile.ui.ViewUtils;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.GobikeEditTextWithDescription;
import dk.privifen.mobile.ui.widget.GobikeProgressBar;
import dk.privifen.mobile.config.AppUtils;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;

import java.util.HashMap;

/**
 * Activity that lets the user change the e-mail address of their profile.
 */
public final class ChangeEmailActivity extends BaseActivity {
    
    private final Logger logger = LoggerFactory.Companion.getLogger(ChangeEmailActivity.class);
    /**
     * Null until the pin step returns RESULT_OK with a "user_pincode" extra. While it is null,
     * submitNewEmail sends an empty string in its place.
     */
    private String pincode;
    /**
     * Set by inject() in onCreate. Reading them earlier throws
     * UninitializedPropertyAccessException, through the getter or the check in submitNewEmail.
     */
    public FormErrorDisplay responseErrorManager;
    public ProfileManager profileManager;
    /**
     * Id-to-view cache, created on the first findViewByIdCached call.
     */
    private HashMap viewCache;
    
    // The result of request 99 carries the pin code needed to change the e-mail
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored here.
        if (requestCode == 99) {
            // RESULT_OK keeps the pin and moves focus to the e-mail input with the
            // keyboard. Any other result, such as a cancelled pin step, closes this screen.
            if (resultCode == Activity.RESULT_OK) {
                // A null intent or a missing extra leaves pincode null.
                this.pincode = data != null ? data.getStringExtra("user_pincode") : null;
                ((GobikeEditTextWithDescription)this.findViewByIdCached(ResourceIds.change_email_email_input)).getInput().requestFocus();
                ViewUtils viewUtils = ViewUtils.INSTANCE;
                EditText input = ((GobikeEditTextWithDescription)this.findViewByIdCached(ResourceIds.change_email_email_input)).getInput();
                // Focus is moved first so that the keyboard opens for the e-mail field.
                viewUtils.showKeyboardDelayed(input);
            } else {
                this.finish();
            }
        }

    }
    
    /**
     * Success path: hides the progress bar, shows the changed toast and finishes
     * with RESULT_OK.
     */
    private final void onEmailChanged() {
        GobikeProgressBar progressBar = (GobikeProgressBar)this.findViewByIdCached(ResourceIds.change_email_progress);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(progressBar, "change_email_progress");
        progressBar.setVisibility(View.GONE);
        String message = this.getString(R.string.component_toast_email_changed_message);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(message, "getString(R.string.compo…st_email_changed_message)");
        this.showToast(message);
        this.setResult(Activity.RESULT_OK);
        // setResult comes before finish so that the caller receives RESULT_OK.
        this.finish();
    }
    
    /**
     * This is the generic failure path: it shows a toast and finishes with
     * RESULT_CANCELED, leaving the progress bar as it is.
     */
    private final void onEmailChangeFailed() {
        String message = this.getString(R.string.component_toast_unexpected_message);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(message, "getString(R.string.compo…toast_unexpected_message)");
        this.showToast(message);
        this.setResult(Activity.RESULT_CANCELED);
        this.finish();
    }
    
    /**
     * Called only after isValidEmail has accepted newEmail. The progress bar is shown before the
     * request, and both consumers hide it again when they run.
     */
    private final void submitNewEmail(String newEmail) {
        GobikeProgressBar progressBar = (GobikeProgressBar)this.findViewByIdCached(ResourceIds.change_email_progress);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(progressBar, "change_email_progress");
        progressBar.setVisibility(View.VISIBLE);
        ProfileManager manager = this.profileManager;
        if (manager == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("profileManager");
        }

        String pin = this.pincode;
        // Runs changeEmail on the io scheduler and both consumers on the main thread. For example,
        // if the pin step returned no extra, pin is null, changeEmail receives "" and the call is
        // still made.
        io.reactivex.disposables.Disposable disposable = manager.changeEmail(newEmail, pin == null ? "" : pin).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Object>() {
            @Override
            public final void accept(Object it) {
                ChangeEmailActivity.this.logger.debug("Email is successfully changed", new Object[0]);
                ChangeEmailActivity.this.onEmailChanged();
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                ChangeEmailActivity.this.logger.error("Error when change email. " + it.getMessage());
                GobikeProgressBar progressBar = (GobikeProgressBar)ChangeEmailActivity.this.findViewByIdCached(ResourceIds.change_email_progress);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(progressBar, "change_email_progress");
                progressBar.setVisibility(View.GONE);
                // Server-side validation errors are shown on the form and the screen stays open;
                // other errors go to onEmailChangeFailed, which closes it.
                if (it instanceof ResponseStatusException) {
                    FormErrorDisplay errorDisplay = ChangeEmailActivity.this.getResponseErrorManager();
                    errorDisplay.showErrors(((ResponseStatusException)it).getResponseStatus().getErrors());
                } else {
                    ChangeEmailActivity.this.onEmailChangeFailed();
                }

            }
        });
        // Registers the subscription with the activity's container from getDisposables().
        this.getDisposables().add(disposable);
    }

    @Override
    public String getAnalyticsScreenName() {
        // Key attached to the back and confirm click events that this screen logs.
        return ScreenName.CHANGE_EMAIL_NEW_EMAIL.getKey();
    }
    
    /**
     * Looks up a view once and reuses it. The int id is boxed to serve as the map key. A null
     * result from findViewById is stored, but get() then returns null again, so the lookup is
     * retried on the next call.
     */
    public View findViewByIdCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onBackPressed() {
        // Logs the click before default back handling, which finishes without a setResult call, so
        // the caller sees RESULT_CANCELED.
        this.getAnalyticsLogger().logButtonClick(this.getAnalyticsScreenName(), ButtonName.BACK.getKey());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.change_email_activity);
        // Must come before the responseErrorManager check below, which throws if the field is
        // still null.
        this.getActivitySubcomponent().inject(this);
        FormErrorDisplay errorManager = this.responseErrorManager;
        if (this.responseErrorManager == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("responseErrorManager");
        }

        View content = this.getWindow().getDecorView().findViewById(android.R.id.content);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(content, "window.decorView.findVie…yId(android.R.id.content)");
        errorManager.bindLayout((ViewGroup)content);
        // Called on every onCreate with request code 99, the code that onActivityResult waits for.
        // The form behind it is set up in the meantime.
        this.getNavigator().startEnterPincodeForResult(this, 99);
        ((GobikeEditTextWithDescription)this.findViewByIdCached(ResourceIds.change_email_email_input)).setTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is tested: whitespace counts as text, so "  " enables the button
                // and isValidEmail then rejects it on click. A null Editable disables the button.
                boolean hasText = false;
                if (s == null) {
                    Button button = (Button)((GobikeButton)ChangeEmailActivity.this.findViewByIdCached(ResourceIds.change_email_confirm));
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(button, "change_email_confirm");
                    button.setEnabled(false);
                } else {
                    Button button = (Button)((GobikeButton)ChangeEmailActivity.this.findViewByIdCached(ResourceIds.change_email_confirm));
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(button, "change_email_confirm");
                    if (s.length() > 0) {
                        hasText = true;
                    }

                    button.setEnabled(hasText);
                }

            }
        });
        ((GobikeButton)this.findViewByIdCached(ResourceIds.change_email_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ChangeEmailActivity.this.getAnalyticsLogger().logButtonClick(ChangeEmailActivity.this.getAnalyticsScreenName(), ButtonName.CONFIRM.getKey());
                final String userInput = ((GobikeEditTextWithDescription)ChangeEmailActivity.this.findViewByIdCached(ResourceIds.change_email_email_input)).getUserInput();
                // Invalid input sends nothing. The message is handed to the field's
                // onTagValueChanged and the screen stays as it is.
                if (AppUtils.Companion.isValidEmail(userInput)) {
                    ChangeEmailActivity.this.submitNewEmail(userInput);
                } else {
                    GobikeEditTextWithDescription emailInput = (GobikeEditTextWithDescription)ChangeEmailActivity.this.findViewByIdCached(ResourceIds.change_email_email_input);
                    String message = ChangeEmailActivity.this.getString(R.string.component_text_field_email_error_invalid_email_message);
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(message, "getString(R.string.compo…or_invalid_email_message)");
                    emailInput.onTagValueChanged(message);
                }

            }
        });
        // Sets the starting state from the current text, because the watcher only reacts to later
        // edits.
        Button confirmButton = (Button)((GobikeButton)this.findViewByIdCached(ResourceIds.change_email_confirm));
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(confirmButton, "change_email_confirm");
        confirmButton.setEnabled(((GobikeEditTextWithDescription)this.findViewByIdCached(ResourceIds.change_email_email_input)).getUserInput().length() > 0);
    }
    
    /**
     * Throws UninitializedPropertyAccessException when called before inject() in onCreate.
     */
    public final FormErrorDisplay getResponseErrorManager() {
        FormErrorDisplay errorManager = this.responseErrorManager;

        if (errorManager == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("responseErrorManager");
        }

        return errorManager;
    }
}
