/*
 * Runs the second half of a pincode change. The current and new pincodes arrive as Intent extras,
 * and the user must type the new pincode again. The two entries are compared on the device first.
 * Only when they match is ProfileManager.changePincode called off the main thread with all three
 * values. Success shows a toast and finishes with RESULT_OK. A ResponseStatusException keeps the
 * screen open with form errors. Any other failure shows a toast and finishes with RESULT_CANCELED.
 */
package dk.privifen.mobile.feature.profile;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import javax.inject.Inject;

public final class ConfirmNewPincodeActivity extends BaseActivity {
    private HashMap _$_findViewCache;
    /**
     * Repeated pincode, read from the field on each confirm click. It is null before the first
     * click.
     */
    private String confirmPincode;

    private final Logger logger = LoggerFactory.Companion.getLogger(ConfirmNewPincodeActivity.class);
    /**
     * New pincode from the "new_user_pincode" extra. It is null if the extra is absent.
     */
    private String newPincode;
    /**
     * Current pincode from the "user_pincode" extra. It is null if the extra is absent.
     */
    private String oldPincode;
    @Inject
    public ProfileManager profileManager;
    @Inject
    public FormErrorDisplay responseErrorManager;

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.CHANGE_PIN_CONFIRM_PIN.getKey();
    }

    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View foundView = findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), foundView);
        return foundView;
    }

    public final FormErrorDisplay getResponseErrorManager() {
        return this.responseErrorManager;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.confirm_new_pincode_activity);
        // Injection must come before the next lines use responseErrorManager and, later,
        // profileManager.
        getActivitySubcomponent().inject(this);
        FormErrorDisplay formErrorDisplay = this.responseErrorManager;
        Window window = getWindow();
        View content = window.getDecorView().findViewById(android.R.id.content);
        formErrorDisplay.attachTo((ViewGroup) content);
        // Missing extras are only logged, not fatal. changePincode later replaces them with
        // empty strings.
        readIntentExtras();
        ((GobikeEditTextWithDescription) _$_findCachedViewById(ResourceIds.activity_confirm_new_pincode_pincode)).setTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                Button button = (GobikeButton) ConfirmNewPincodeActivity.this._$_findCachedViewById(ResourceIds.confirm_new_pincode);
                // The confirm button is only enabled while a pincode has been typed
                button.setEnabled(editable != null && editable.length() > 0);
            }
        });
        ((GobikeButton) _$_findCachedViewById(ResourceIds.confirm_new_pincode)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmNewPincodeActivity.this.getAnalyticsLogger().trackButtonClick(ConfirmNewPincodeActivity.this.getAnalyticsScreenName(), ButtonName.CONFIRM.getKey());
                GobikeEditTextWithDescription pincodeInput = (GobikeEditTextWithDescription) ConfirmNewPincodeActivity.this._$_findCachedViewById(ResourceIds.activity_confirm_new_pincode_pincode);
                // The value is read at click time, not on every keystroke. The watcher above only
                // toggles the button.
                confirmPincode = pincodeInput.getUserInput();
                // Nothing is sent on a mismatch. The error appears under the field and the user
                // can retry in place.
                if (ConfirmNewPincodeActivity.this.pincodesMatch()) {
                    ConfirmNewPincodeActivity.this.changePincode();
                } else {
                    String string = ConfirmNewPincodeActivity.this.getString(R.string.view_repeat_pincode_not_match_error_title);
                    pincodeInput.showError(string);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        getAnalyticsLogger().trackButtonClick(getAnalyticsScreenName(), ButtonName.BACK.getKey());
        super.onBackPressed();
    }

    /** Whether the repeated pincode equals the new pincode. */
    private final boolean pincodesMatch() {
        // TextUtils.equals compares contents and treats two nulls as equal. For example, "1234"
        // against "1234" is true, and "1234" against "1243" is false.
        return TextUtils.equals(this.confirmPincode, this.newPincode);
    }

    private final void onPincodeChanged() {
        // Hiding the loader is the only view cleanup here. The screen closes right after, so the
        // locked input field is never unlocked.
        GobikeProgressBar gobikeProgressBar = (GobikeProgressBar) _$_findCachedViewById(ResourceIds.confirm_new_pincode_loader);
        gobikeProgressBar.setVisibility(View.GONE);
        String string = getString(R.string.component_toast_pincode_changed_message);
        showToast(string);
        // RESULT_OK travels back to ChangePincodeActivity, which copies it into its own
        // result.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private final void onPincodeChangeFailed() {
        String string = getString(R.string.component_toast_unexpected_message);
        showToast(string);
        // RESULT_CANCELED. This path closes the screen instead of letting the user retry.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private final void readIntentExtras() {
        // Both values come only from the launching Intent. They are not refreshed later.
        this.oldPincode = getIntent().getStringExtra("user_pincode");
        this.newPincode = getIntent().getStringExtra("new_user_pincode");
        // Returns early when both values are present. Otherwise the nulls are logged but not
        // fatal.
        if (!(this.oldPincode == null || this.newPincode == null)) {
            return;
        }
        Logger logger = this.logger;
        StringBuilder sb = new StringBuilder();
        sb.append("ConfirmPin. one of 2 values is null. OldPin = ");
        // Only whether each value is null is logged, never the pincode itself. With the current
        // pincode present and the new one missing, the message reads "OldPin = *** newPin = null".
        sb.append(this.oldPincode == null ? "null" : "***");
        sb.append(" newPin = ");
        sb.append(this.newPincode == null ? "null" : "***");
        logger.error(sb.toString());
    }

    private final void changePincode() {
        GobikeProgressBar gobikeProgressBar = (GobikeProgressBar) _$_findCachedViewById(ResourceIds.confirm_new_pincode_loader);
        // The loader is shown and the input locked for the duration of the request. The error
        // callback reverses both steps, and onPincodeChanged hides the loader.
        gobikeProgressBar.setVisibility(View.VISIBLE);
        GobikeEditTextWithDescription gobikeEditTextWithDescription = (GobikeEditTextWithDescription) _$_findCachedViewById(ResourceIds.activity_confirm_new_pincode_pincode);
        gobikeEditTextWithDescription.setEnabled(false);
        ProfileManager profileManager2 = this.profileManager;
        String str = this.oldPincode;
        // The call sends the current pincode, the new pincode and the repeated entry, replacing
        // any null with "". It subscribes on the io scheduler and delivers on the main thread,
        // because both callbacks touch views.
        Disposable disposable = profileManager2.changePincode(str != null ? str : "", this.newPincode != null ? this.newPincode : "", this.confirmPincode != null ? this.confirmPincode : "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object result) {
                logger.debug("change pincode is successful", new Object[0]);
                ConfirmNewPincodeActivity.this.onPincodeChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                logger.error("change pincode failed. Error " + error.getMessage());
                // The loader is hidden and the input unlocked first, so the branch that keeps the
                // screen open leaves it usable.
                GobikeProgressBar progressBar = (GobikeProgressBar) ConfirmNewPincodeActivity.this._$_findCachedViewById(ResourceIds.confirm_new_pincode_loader);
                progressBar.setVisibility(View.GONE);
                GobikeEditTextWithDescription pincodeInput = (GobikeEditTextWithDescription) ConfirmNewPincodeActivity.this._$_findCachedViewById(ResourceIds.activity_confirm_new_pincode_pincode);
                pincodeInput.setEnabled(true);
                // A server-reported failure keeps the screen open with its errors shown, and the
                // user can retry. Any other Throwable falls to onPincodeChangeFailed, which closes
                // the screen with RESULT_CANCELED.
                if (error instanceof ResponseStatusException) {
                    ConfirmNewPincodeActivity.this.getResponseErrorManager().showErrors(((ResponseStatusException) error).getResponseStatus().getErrors());
                } else {
                    ConfirmNewPincodeActivity.this.onPincodeChangeFailed();
                }
            }
        });
        // The subscription is registered with the activity's disposables collection instead of
        // being left untracked.
        getDisposables().add(disposable);
    }
}
