/*
 * Lets the user replace the phone number on their profile. onCreate reads the current number and
 * country code from the intent extras, prefills the phone input, and wires the confirm button and
 * the input's validation listener. The button is enabled only for a valid number that differs from
 * the prefilled one. Confirm sends the parsed national number and country code through
 * ProfileManager on an IO thread and handles the result on the main thread. Success closes with
 * RESULT_OK, a server status shows form errors, and other failures close with RESULT_CANCELED.
 */
package dk.privifen.mobile.feature.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.rest.ResponseStatusException;
import dk.privifen.mobile.model.User;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.FormErrorDisplay;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.phoneinput.PhoneInputView;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class ChangePhoneActivity extends BaseActivity {

    /**
     * Both fields are injected in onCreate.
     */
    public ProfileManager profileManager;
    public FormErrorDisplay responseErrorManager;
    /**
     * The current number and country code from the extras, empty when not passed. They are the
     * baseline that isPhoneChanged compares against.
     */
    private String phone = "";
    private String countryCode = "";
    private HashMap viewCache;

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

    private final void onConfirmClicked() {
        // When the input yields no parsed number, nothing is sent.
        com.google.i18n.phonenumbers.Phonenumber.PhoneNumber phoneNumber = ((PhoneInputView) findCachedView(ResourceIds.activity_change_phone_phone)).getPhoneNumber();
        if (phoneNumber != null) {
            // Both parts are sent as decimal strings of the parsed numbers; for example, country
            // code 45 becomes "45". The subscription is added to the activity's disposables.
            this.getDisposables().add(this.profileManager.changePhone(String.valueOf(phoneNumber.getNationalNumber()), String.valueOf(phoneNumber.getCountryCode())).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<User>() {
                @Override
                public final void accept(User it) {
                    ChangePhoneActivity activity = ChangePhoneActivity.this;
                    String string = activity.getString(R.string.component_toast_phone_changed_message);
                    activity.showToast(string);
                    ChangePhoneActivity.this.setResult(Activity.RESULT_OK);
                    ChangePhoneActivity.this.finish();
                }
            }, new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public final void accept(Throwable it) {
                    // A server status keeps the screen open with its errors shown. Anything else
                    // closes the screen.
                    if (it instanceof ResponseStatusException) {
                        ChangePhoneActivity.this.getResponseErrorManager().showErrors(((ResponseStatusException) it).getResponseStatus().getErrors());
                    } else {
                        access$showUnexpectedError(ChangePhoneActivity.this);
                    }
                }
            }));
        }
    }

    private final boolean isPhoneChanged() {
        com.google.i18n.phonenumbers.Phonenumber.PhoneNumber phoneNumber = ((PhoneInputView) findCachedView(ResourceIds.activity_change_phone_phone)).getPhoneNumber();
        // Compares the parsed number with the extras as decimal strings. Extras "45" and
        // "12345678" against a parsed 45 and 12345678 give false, and changing either part gives
        // true. A null number counts as unchanged.
        return phoneNumber != null && (!StringsKt.equals(this.countryCode, String.valueOf(phoneNumber.getCountryCode()), false)
                || !StringsKt.equals(this.phone, String.valueOf(phoneNumber.getNationalNumber()), false));
    }

    private final void prefillPhoneNumber() {
        // Prefills only when both extras are non-blank. If either is missing, the input is left
        // untouched.
        if (!(StringsKt.isBlank(this.phone) || StringsKt.isBlank(this.countryCode))) {
            ((PhoneInputView) findCachedView(ResourceIds.activity_change_phone_phone)).setPhoneNumber(this.phone, this.countryCode);
        }
    }

    private final void readIntentExtras() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Missing keys fall back to "". With no extras at all, both fields keep their initial
            // "".
            String string = extras.getString("phone", "");
            this.phone = string;
            string = extras.getString("country_code", "");
            this.countryCode = string;
        }
    }

    public final FormErrorDisplay getResponseErrorManager() {
        FormErrorDisplay formErrorDisplay = this.responseErrorManager;
        return formErrorDisplay;
    }

    private final void showUnexpectedError() {
        String string = getString(R.string.component_toast_unexpected_message);
        showToast(string);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.CHANGE_PHONE.getKey();
    }

    /**
     * Returns the stored view for the id, or else calls findViewById and stores the result. A
     * stored null still counts as a miss on the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View r0 = (View) this.viewCache.get(Integer.valueOf(i));
        if (r0 != null) {
            return r0;
        }
        r0 = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), r0);
        return r0;
    }

    @Override
    public void onBackPressed() {
        getAnalyticsLogger().logButtonClick(getAnalyticsScreenName(), ButtonName.BACK.getKey());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.change_phone_activity);
        // Must run before the injected responseErrorManager is read below.
        getActivitySubcomponent().inject(this);
        FormErrorDisplay responseErrorManager = getResponseErrorManager();
        Window window = getWindow();
        View findViewById = window.getDecorView().findViewById(android.R.id.content);
        responseErrorManager.bindLayout((ViewGroup) findViewById);
        // Extras must be read before prefillPhoneNumber, which prefills from them.
        readIntentExtras();
        prefillPhoneNumber();
        ((GobikeButton) findCachedView(ResourceIds.activity_change_phone_confirm))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ChangePhoneActivity.this.getAnalyticsLogger().logButtonClick(ChangePhoneActivity.this.getAnalyticsScreenName(), ButtonName.CONFIRM.getKey());
                // Goes through the static accessor because onConfirmClicked is private.
                access$onConfirmClicked(ChangePhoneActivity.this);
            }
        });
        ((PhoneInputView) findCachedView(ResourceIds.activity_change_phone_phone))
                .setValidationListener(new PhoneInputView.ValidationListener() {
            @Override
            public void onValidationChanged(View view, boolean isValid) {
                Button button = (GobikeButton) ChangePhoneActivity.this.findCachedView(ResourceIds.activity_change_phone_confirm);
                // Confirming requires a valid number that differs from the current one
                button.setEnabled(isValid && access$hasPhoneChanged(ChangePhoneActivity.this));
            }
        });
        Button button = (GobikeButton) findCachedView(ResourceIds.activity_change_phone_confirm);
        // Set after the listener is attached and after the prefill, so the button stays disabled
        // until the validation listener next reports.
        button.setEnabled(false);
    }

    /**
     * Static accessors that let the anonymous listeners reach the private methods.
     */
    public static final void access$onConfirmClicked(ChangePhoneActivity $receiver) {
        $receiver.onConfirmClicked();
    }

    public static final boolean access$hasPhoneChanged(ChangePhoneActivity $receiver) {
        return $receiver.isPhoneChanged();
    }

    public static final void access$showUnexpectedError(ChangePhoneActivity $receiver) {
        $receiver.showUnexpectedError();
    }
}
