/*
 * Runs the first half of a pincode change. Creating the screen immediately opens a separate screen
 * that asks for the current pincode, and that pincode comes back through onActivityResult. The
 * user then types a new pincode, which the injected PincodeValidator checks off the main thread.
 * If the check passes, the confirm screen opens with both pincodes. The confirm screen's result
 * code becomes this screen's result, and this screen then closes.
 */
package dk.privifen.mobile.feature.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import dk.privifen.mobile.ui.Navigator;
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

public final class ChangePincodeActivity extends BaseActivity {
    /**
     * Request code for the confirm screen. onActivityResult uses it to pass that screen's result
     * code on and close.
     */
    private static final int CONFIRM_NEW_PINCODE_REQUEST = 78;
    /**
     * Request code for the current-pincode screen started in onCreate. Only a RESULT_OK under this
     * code keeps the activity open.
     */
    private static final int ENTER_OLD_PINCODE_REQUEST = 88;
    /**
     * Maps a view id to its View. It is created lazily on the first lookup.
     */
    private HashMap _$_findViewCache;

    private final Logger logger = LoggerFactory.Companion.getLogger(ChangePincodeActivity.class);
    /**
     * Current pincode from the "user_pincode" extra. It is null until that screen returns
     * RESULT_OK with data, and it is sent on as "" while null.
     */
    private String oldPincode;
    @Inject
    public FormErrorDisplay responseErrorManager;
    @Inject
    public PincodeValidator validator;

    public static final class Companion {
        private Companion() {
        }
    }

    static {
        new Companion();
    }

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.CHANGE_PIN_NEW_PIN.getKey();
    }

    /**
     * Memoizes findViewById per id. The first call for an id searches the hierarchy and stores the
     * result, and later calls return the stored View. A stored null reads as a miss, so for that
     * id the search runs again on every call.
     */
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
        setContentView(R.layout.enter_new_pincode_activity);
        // Injection must run before the next line reads responseErrorManager, because the field is
        // only set by inject.
        getActivitySubcomponent().inject(this);
        FormErrorDisplay formErrorDisplay = this.responseErrorManager;
        Window window = getWindow();
        View content = window.getDecorView().findViewById(android.R.id.content);
        // The error display is attached to the window's content root, so later showErrors calls
        // have a container for server-side messages.
        formErrorDisplay.attachTo((ViewGroup) content);
        // Started before the listeners are wired. This screen stays underneath until the user
        // finishes entering the current pincode.
        getNavigator().startEnterPincodeForResult(this, ENTER_OLD_PINCODE_REQUEST);
        ((GobikeEditTextWithDescription) _$_findCachedViewById(ResourceIds.activity_enter_new_pincode_input)).setTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                Button button = (GobikeButton) ChangePincodeActivity.this._$_findCachedViewById(ResourceIds.enter_new_pincode_continue);
                // The continue button is only enabled while a pincode has been typed
                button.setEnabled(editable != null && editable.length() > 0);
            }
        });
        ((GobikeButton) _$_findCachedViewById(ResourceIds.enter_new_pincode_continue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePincodeActivity.this.getAnalyticsLogger().trackButtonClick(ChangePincodeActivity.this.getAnalyticsScreenName(), ButtonName.CONTINUE.getKey());
                ChangePincodeActivity.this.validateNewPincode();
            }
        });
    }

    /**
     * Old-pincode request: RESULT_OK keeps the pincode and stays open; any other result
     * closes this screen. Confirm request: its result code becomes this screen's result, then the
     * screen closes. Other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != ENTER_OLD_PINCODE_REQUEST) {
            if (requestCode != CONFIRM_NEW_PINCODE_REQUEST) {
                return;
            }
            setResult(resultCode);
        } else if (resultCode == Activity.RESULT_OK) {
            // If the data Intent is null or has no extra, oldPincode stays null and is later sent
            // on as "".
            this.oldPincode = data != null ? data.getStringExtra("user_pincode") : null;
            return;
        }
        finish();
    }

    private final void validateNewPincode() {
        // Captured once and held as final, so the success callback forwards exactly the value that
        // was validated, even if the field is edited meanwhile.
        final String input = ((GobikeEditTextWithDescription) _$_findCachedViewById(ResourceIds.activity_enter_new_pincode_input)).getUserInput();
        GobikeEditTextWithDescription gobikeEditTextWithDescription = (GobikeEditTextWithDescription) _$_findCachedViewById(ResourceIds.activity_enter_new_pincode_input);
        // The field is locked while validation runs. Only the error callback unlocks it.
        gobikeEditTextWithDescription.setEnabled(false);
        GobikeProgressBar gobikeProgressBar = (GobikeProgressBar) _$_findCachedViewById(ResourceIds.activity_enter_new_pincode_progress);
        gobikeProgressBar.setVisibility(View.VISIBLE);
        PincodeValidator pincodeValidator = this.validator;
        // Validation subscribes on the io scheduler and delivers on the main thread, because both
        // callbacks change views.
        Disposable disposable = pincodeValidator.validatePossiblePincode(input).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object result) {
                logger.debug("newPincode is valid", new Object[0]);
                GobikeProgressBar progressBar = (GobikeProgressBar) ChangePincodeActivity.this._$_findCachedViewById(ResourceIds.activity_enter_new_pincode_progress);
                progressBar.setVisibility(View.GONE);
                Navigator navigator = ChangePincodeActivity.this.getNavigator();
                String currentPincode = oldPincode;
                // Passes the current pincode (or "" when null) and the validated new pincode under
                // CONFIRM_NEW_PINCODE_REQUEST. That request code lets the confirm screen's result
                // reach onActivityResult.
                navigator.startConfirmNewPincodeForResult(ChangePincodeActivity.this, currentPincode == null ? "" : currentPincode, input, CONFIRM_NEW_PINCODE_REQUEST);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                // The progress bar is hidden and the field unlocked before the error is shown, so
                // the user can edit and retry.
                logger.error("newPincode is NOT valid. Error " + error.getMessage());
                GobikeProgressBar progressBar = (GobikeProgressBar) ChangePincodeActivity.this._$_findCachedViewById(ResourceIds.activity_enter_new_pincode_progress);
                progressBar.setVisibility(View.GONE);
                GobikeEditTextWithDescription pincodeInput = (GobikeEditTextWithDescription) ChangePincodeActivity.this._$_findCachedViewById(ResourceIds.activity_enter_new_pincode_input);
                pincodeInput.setEnabled(true);
                // Server failures carry structured errors for the attached form display. Any other
                // Throwable shows the generic invalid-pincode text under the field.
                if (error instanceof ResponseStatusException) {
                    ChangePincodeActivity.this.getResponseErrorManager().showErrors(((ResponseStatusException) error).getResponseStatus().getErrors());
                } else {
                    String string = ChangePincodeActivity.this.getString(R.string.error_invalid_pincode);
                    pincodeInput.showError(string);
                }
            }
        });
        // The subscription is registered with the activity's disposables collection instead of
        // being left untracked.
        getDisposables().add(disposable);
    }

    @Override
    public void onBackPressed() {
        // Back is tracked as a button click before the default handling runs.
        getAnalyticsLogger().trackButtonClick(getAnalyticsScreenName(), ButtonName.BACK.getKey());
        super.onBackPressed();
    }
}
