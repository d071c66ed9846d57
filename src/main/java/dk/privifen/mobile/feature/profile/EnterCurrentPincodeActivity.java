/*
 * Asks the user to re-enter their current pincode, checks it with the injected validator on an IO
 * thread, and on success returns it to the caller as the "user_pincode" result extra. The confirm
 * button is enabled only while the field has text, and clicking it starts validation, which
 * disables input and shows progress. Failures lead to one of three outcomes by response error
 * code: clear user data and open the map with a dialog, show the server's message, or show a
 * generic invalid-credentials text. Views are found through a lazily created id-to-view cache.
 */
package dk.privifen.mobile.feature.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.rest.ResponseStatusException;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.SimpleTextWatcher;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.GobikeEditTextWithDescription;
import dk.privifen.mobile.ui.widget.GobikeProgressBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import javax.inject.Inject;

import static dk.privifen.mobile.ResourceIds.activity_enter_current_pin_progress;
import static dk.privifen.mobile.ResourceIds.activity_enter_current_pincode_pincode;
import static dk.privifen.mobile.ResourceIds.enter_current_pincode_confirm;

/**
 * Validates using the {@link PincodeValidator} if the current pin value that the user submitted is valid. Once we verify the pincode is valid,
 * we return the actual value to the caller.
 */
public final class EnterCurrentPincodeActivity extends BaseActivity {

  @Inject public PincodeValidator validationManager;
  @Inject public AuthManager authManager;

  // Depends on the request code, see getRequestPinType().
  private String screenName = "";

  private final Logger logger = LoggerFactory.Companion.getLogger(EnterCurrentPincodeActivity.class);

  /**
   * Holds the value read when confirm was tapped, so the async success callback can return it;
   * every failure path resets it to "".
   */
  private String pincode = "";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.enter_current_pincode_activity);

    // Must run before validateCurrentPincode can use the injected validationManager or the
    // getAuthManager call in its error branch.
    getActivitySubcomponent().inject(this);

    // The screen name depends on the launching intent's request code and is what
    // getAnalyticsScreenName reports, including for back-press logging.
    setAnalyticsScreenName(getRequestPinType());
    ((GobikeEditTextWithDescription) findViewCached(activity_enter_current_pincode_pincode)).setTextWatcher(new SimpleTextWatcher() {
      @Override public void afterTextChanged(Editable editable) {
        // A null editable is treated like empty text, so confirm stays disabled.
        if (editable == null) {
          ((GobikeButton) findViewCached(enter_current_pincode_confirm)).setEnabled(false);
        } else {
          ((GobikeButton) findViewCached(enter_current_pincode_confirm)).setEnabled(editable.length() > 0);
        }
      }
    });

    ((GobikeButton) findViewCached(enter_current_pincode_confirm)).setOnClickListener(v -> validateCurrentPincode());
  }

  private void validateCurrentPincode() {
    // The field is read before it is disabled, and the progress bar stays visible until a result
    // arrives.
    pincode = ((GobikeEditTextWithDescription) findViewCached(activity_enter_current_pincode_pincode)).getUserInput();
    ((GobikeEditTextWithDescription) findViewCached(activity_enter_current_pincode_pincode)).setEnabled(false);
    ((GobikeProgressBar) findViewCached(activity_enter_current_pin_progress)).setVisibility(View.VISIBLE);

    // Validation is subscribed on the IO scheduler and observed on the main thread, so both
    // callbacks can update views.
    Disposable disposable = validationManager.validateCurrentPincode(pincode)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            c -> {
              logger.debug("checked userInput for pincode. onSuccess");

              finishWithPincode();
            },
            t -> {
              logger.error("error when checking userInput for pincode " + t.getMessage());

              if (t instanceof ResponseStatusException) {
                ResponseStatusException responseException = (ResponseStatusException) t;

                // For error code 810, user data is cleared with a false flag and the map opens
                // with the password-reset label; the field is then emptied.
                if (responseException.getResponseStatus().getErrorCode() == 810) {
                  getAuthManager().clearUserData(false);

                  getNavigator().openMapWithDialog((Context) EnterCurrentPincodeActivity.this, R.string.component_auth_password_reset_label);

                  clearPincode();

                } else if (responseException.getResponseStatus().getErrorCode() == 1068) {
                  // For error code 1068, the server's own message is shown instead of the generic
                  // text.
                  clearPincode();

                  showPincodeError(responseException.getResponseStatus().getMessage());
                } else {
                  clearPincode();

                  showPincodeError(getString(R.string.error_invalid_credentials));
                }
              } else {
                logger.error("while checking current pincode we received unexpected error. " + t.getMessage());
                clearPincode();

                showPincodeError(getString(R.string.error_invalid_credentials));
              }
            }
        );

    // Collected into the base activity's disposables rather than kept in a field.
    getDisposables().add(disposable);
  }

  private void clearPincode() {
    ((GobikeEditTextWithDescription) findViewCached(activity_enter_current_pincode_pincode)).setText("");
    pincode = "";
  }

  private String getRequestPinType(){
    final int requestCode = getIntent().getIntExtra("request_code", -1);
    // A request code of 88 gives the change-pin key; any other value, including the default -1
    // when the extra is missing, gives the change-email key.
    return requestCode != 88 ? ScreenName.CHANGE_EMAIL_CURRENT_PIN.getKey() : ScreenName.CHANGE_PIN_CURRENT_PIN.getKey();
  }

  private void finishWithPincode() {
    ((GobikeProgressBar) findViewCached(activity_enter_current_pin_progress)).setVisibility(View.GONE);

    // Return the pincode to the calling activity.
    Intent data = new Intent();
    // The caller reads the validated pincode back under this key with RESULT_OK.
    data.putExtra("user_pincode", pincode);
    setResult(RESULT_OK, data);

    finish();
  }

  /**
   * Hides progress, re-enables the field and passes the given text to the field as its error.
   */
  private void showPincodeError(String errorCode) {
    ((GobikeProgressBar) findViewCached(activity_enter_current_pin_progress)).setVisibility(View.GONE);

    ((GobikeEditTextWithDescription) findViewCached(activity_enter_current_pincode_pincode)).setEnabled(true);
    ((GobikeEditTextWithDescription) findViewCached(activity_enter_current_pincode_pincode)).onTagValueChanged(errorCode);
  }

  public void setAnalyticsScreenName(String screenName) {
    this.screenName = screenName;
  }

  @Override public String getAnalyticsScreenName() {
    return screenName;
  }

  /**
   * For example, the first call with an id uses findViewById and stores the view, and later calls
   * return it from the map; a null lookup is stored but looked up again next time.
   */
  public View findViewCached(int id) {
    if (viewCache == null) {
      viewCache = new HashMap<>();
    }
    View view = (View) viewCache.get(id);
    if (view == null) {
      view = findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }

  private HashMap viewCache;

  @Override public void onBackPressed() {
    // Logs the back tap under the current screen name before the default back handling.
    getAnalyticsLogger().logButtonClick(this.getAnalyticsScreenName(), ButtonName.BACK.getKey());
    super.onBackPressed();
  }

  public final AuthManager getAuthManager() {
    return authManager;
  }
}
