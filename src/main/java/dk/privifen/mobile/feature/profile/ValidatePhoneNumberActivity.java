/*
 * Screen where a user enters the code sent to their phone. onCreate inflates the layout, injects
 * dependencies and shows the skip section only when the caller sets skip_enabled. It keeps confirm
 * enabled only while a complete code is entered. Confirm sends the code through ProfileManager on
 * the io scheduler and handles the reply on the main thread. Success sets RESULT_OK and closes the
 * screen, while any failure shows a wrong-code toast and leaves the screen open for another try.
 * Back sets no result, so the caller sees it like a skip.
 */
package dk.privifen.mobile.feature.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jkb.vcedittext.VerificationAction;
import com.jkb.vcedittext.VerificationCodeEditText;
import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.FormErrorDisplay;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.GobikeProgressBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * Screen for typing the code sent to the user's phone. It reports success to the caller as
 * RESULT_OK and skipping as RESULT_CANCELED.
 */
public final class ValidatePhoneNumberActivity extends BaseActivity {
    static {
        new Companion(null);
    }

    public ProfileManager profileManager;
    public AuthManager tracker;
    public FormErrorDisplay responseErrorManager;
    private final Logger logger = LoggerFactory.Companion.getLogger(ValidatePhoneNumberActivity.class);
    /**
     * Text of the last submitted code: empty until the first confirm and replaced on each one.
     */
    private String enteredCode = "";
    /**
     * Map from view id to view, created on the first getViewById call.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.validate_phone_number_activity);
        // Injection comes after setContentView here. The injected fields are read only from click
        // handlers, so they are set before any use.
        getActivitySubcomponent().inject(this);
        // The caller opts in to skipping with this extra. Without it the skip section is hidden
        // (View.GONE), and the only ways out are confirming or going back.
        if (getIntent().getBooleanExtra("skip_enabled", false)) {
            LinearLayout linearLayout = (LinearLayout) getViewById(ResourceIds.validation_phone_skip_section);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout, "validation_phone_skip_section");
            linearLayout.setVisibility(View.VISIBLE);
            ((GobikeButton) getViewById(ResourceIds.validation_phone_button_skip)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The skip tap is logged before the result is set.
                    ValidatePhoneNumberActivity.this.getAnalyticsLogger().logEvent(ValidatePhoneNumberActivity.this.getAnalyticsScreenName(), ButtonName.SKIP.getKey());
                    // The caller sees the number as not validated.
                    ValidatePhoneNumberActivity.this.setResult(Activity.RESULT_CANCELED);
                    ValidatePhoneNumberActivity.this.finish();
                }
            });
        } else {
            LinearLayout linearLayout2 = (LinearLayout) getViewById(ResourceIds.validation_phone_skip_section);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout2, "validation_phone_skip_section");
            linearLayout2.setVisibility(View.GONE);
        }
        ((GobikeButton) getViewById(ResourceIds.validation_phone_button_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The click always sends. Only the button's enabled state, driven by the code
                // listener below, keeps partial codes from being submitted.
                ValidatePhoneNumberActivity.this.sendValidationCode();
            }
        });
        ((VerificationCodeEditText) getViewById(ResourceIds.activity_validate_phone_number_input)).requestFocus();
        // Confirm is only enabled once the whole code has been entered
        ((VerificationCodeEditText) getViewById(ResourceIds.activity_validate_phone_number_input)).setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence charSequence, int start, int before, int count) {
                ValidatePhoneNumberActivity.this.logger.log("input changed", new Object[0]);
                GobikeButton gobikeButton = (GobikeButton) ValidatePhoneNumberActivity.this.getViewById(ResourceIds.validation_phone_button_confirm);
                Intrinsics.checkExpressionValueIsNotNull(gobikeButton, "validation_phone_button_confirm");
                gobikeButton.setEnabled(false);
            }

            @Override
            public void onInputCompleted(CharSequence charSequence) {
                ValidatePhoneNumberActivity.this.logger.log("input completed", new Object[0]);
                GobikeButton gobikeButton = (GobikeButton) ValidatePhoneNumberActivity.this.getViewById(ResourceIds.validation_phone_button_confirm);
                Intrinsics.checkExpressionValueIsNotNull(gobikeButton, "validation_phone_button_confirm");
                gobikeButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // No result is set on this path, so the caller receives RESULT_CANCELED, the same as for
        // skip.
        getAnalyticsLogger().logEvent(getAnalyticsScreenName(), ButtonName.BACK.getKey());
        super.onBackPressed();
    }

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.VALIDATE_PHONE_NUMBER_ACTIVITY.getKey();
    }

    private final void sendValidationCode() {
        getAnalyticsLogger().logEvent(getAnalyticsScreenName(), ButtonName.CONFIRM.getKey());
        VerificationCodeEditText verificationCodeEditText = (VerificationCodeEditText) getViewById(ResourceIds.activity_validate_phone_number_input);
        Intrinsics.checkExpressionValueIsNotNull(verificationCodeEditText, "activity_validate_phone_number_input");
        // Copies the field's current text. The enabled-button rule means it normally holds a
        // complete code.
        this.enteredCode = String.valueOf(verificationCodeEditText.getText());
        GobikeProgressBar gobikeProgressBar = (GobikeProgressBar) getViewById(ResourceIds.activity_validate_phone_number_progress);
        Intrinsics.checkExpressionValueIsNotNull(gobikeProgressBar, "activity_validate_phone_number_progress");
        // Both callbacks below hide it again.
        gobikeProgressBar.setVisibility(View.VISIBLE);
        ProfileManager profileManager = this.profileManager;
        // Throws if injection never set profileManager, after the progress bar is already showing.
        if (profileManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("profileManager");
            throw null;
        }
        // The request runs on the io scheduler. Both callbacks run on the main thread, where view
        // changes, setResult and finish are allowed.
        Disposable subscribe = profileManager.sendPhoneValidationCode(this.enteredCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object response) {
                ValidatePhoneNumberActivity.this.logger.log("send validation phone code. onSuccess", new Object[0]);
                GobikeProgressBar gobikeProgressBar2 = (GobikeProgressBar) ValidatePhoneNumberActivity.this.getViewById(ResourceIds.activity_validate_phone_number_progress);
                Intrinsics.checkExpressionValueIsNotNull(gobikeProgressBar2, "activity_validate_phone_number_progress");
                gobikeProgressBar2.setVisibility(View.GONE);
                ValidatePhoneNumberActivity validatePhoneNumberActivity = ValidatePhoneNumberActivity.this;
                String string = validatePhoneNumberActivity.getString(R.string.component_toast_phone_verified_message);
                Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.compo…t_phone_verified_message)");
                validatePhoneNumberActivity.showToast(string);
                // Set before finish so the caller receives it.
                ValidatePhoneNumberActivity.this.setResult(Activity.RESULT_OK);
                ValidatePhoneNumberActivity.this.finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable exception) {
                // Every error lands here whatever its type, so a network failure also shows the
                // wrong-code message. The screen stays open and confirm stays enabled for a retry.
                ValidatePhoneNumberActivity.this.logger.log("error when sending validation phone code " + exception.getMessage());
                GobikeProgressBar gobikeProgressBar2 = (GobikeProgressBar) ValidatePhoneNumberActivity.this.getViewById(ResourceIds.activity_validate_phone_number_progress);
                Intrinsics.checkExpressionValueIsNotNull(gobikeProgressBar2, "activity_validate_phone_number_progress");
                gobikeProgressBar2.setVisibility(View.GONE);
                ValidatePhoneNumberActivity validatePhoneNumberActivity = ValidatePhoneNumberActivity.this;
                String string = validatePhoneNumberActivity.getString(R.string.view_validate_phone_wrong_code_message);
                Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.view_…phone_wrong_code_message)");
                validatePhoneNumberActivity.showToast(string);
            }
        });
        // Added to the activity's disposables so the subscription can be cleared together with the
        // activity's others.
        getDisposables().add(subscribe);
    }

    // Caches looked-up views by id
    public View getViewById(int i) {
        // Lazy cache, as in getViewById elsewhere: the first call for an id creates the map, looks
        // the view up and stores it, and later calls return the stored view. A null result is
        // stored and looked up again on each call.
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

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
