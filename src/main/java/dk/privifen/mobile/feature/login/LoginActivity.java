/*
 * Runs the sign-in screen. It binds the identity and password fields, a sign-in button and two
 * navigation links to a LoginViewModel, and reacts to that model's LiveData by showing errors,
 * switching a progress view and closing the screen. onCreate must run first: it builds
 * progressController and, once injection has filled viewModel, wires every observer and listener.
 * Both accessors throw if their field is still unset. A tap on sign-in shows progress and starts
 * performLogin, and the result comes back through loginSuccess or loginState. onStart asks the
 * model whether a user is already signed in, which can close the screen at once.
 */
package dk.privifen.mobile.feature.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.google.android.material.textfield.TextInputEditText;
import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.trip.FeedbackContract;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.ContentProgressSwitcher;
import dk.privifen.mobile.ui.SimpleTextWatcher;
import dk.privifen.mobile.ui.SnackbarHelper;
import dk.privifen.mobile.ui.ViewUtils;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.GobikeEditText;
import dk.privifen.mobile.ui.widget.GobikeProgressBar;
import dk.privifen.mobile.ui.widget.GobikeTextView;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * Handles clicks for all four interactive views itself, telling them apart by view id in onClick.
 */
public final class LoginActivity extends BaseActivity implements View.OnClickListener {

    private final Logger logger = LoggerFactory.Companion.create(LoginActivity.class);
    /**
     * Map from view id to view, created on first use by _$_findCachedViewById so that repeated
     * lookups of an id skip findViewById.
     */
    private HashMap _$_findViewCache;
    /**
     * authManager, viewModel and tripManager are public so LoginActivityInjector's static setters
     * can assign them.
     */
    public AuthManager authManager;

    /**
     * Switches between the content layout and the progress bar; it is created in onCreate, and
     * reading it earlier through getProgressController throws.
     */
    private ContentProgressSwitcher progressController;
    public LoginViewModel viewModel;
    public FeedbackContract tripManager;

    static {
        new Companion(null);
    }

    /**
     * Subscribes to the model's two result streams with this activity as lifecycle owner, so
     * updates are delivered only while the activity is started and the observers are dropped on
     * destroy.
     */
    private final void setupNfc() {
        LoginViewModel loginViewModel = checkSystemState();
        loginViewModel.getLoginSuccess().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean bool) {
                // Null or false values are ignored, so only a true value counts as a completed
                // login.
                if (bool == null || !bool.booleanValue()) {
                    return;
                }
                LoginActivity loginActivity = LoginActivity.this;
                String string = loginActivity.getString(R.string.component_popup_signed_in_title);
                Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.compo…nt_popup_signed_in_title)");
                loginActivity.showToast(string);
                // RESULT_OK tells the launching screen that sign-in succeeded before this one
                // closes.
                setResult(Activity.RESULT_OK);
                finish();
                getProgressController(LoginActivity.this).setLoading(false);
            }
        });
        loginViewModel.getLoginState().observe(this, new Observer<LoginViewModel.LoginState>() {
            @Override
            public final void onChanged(LoginViewModel.LoginState loginState) {
                String string;
                if (loginState != null) {
                    // The unknown-status case keeps progress visible and asks for the user status.
                    // That lookup posts one of the other two incorrect-credential states or OTHER,
                    // which brings control back here a second time to show the error.
                    switch (loginState) {
                    case INCORRECT_CREDENTIALS_USER_STATUS_UNKNOWN:
                        checkSystemState().fetchUserStatus();
                        return;
                    case INCORRECT_CREDENTIALS_USER_STATUS_WAITING_FOR_DELETE:
                        string = LoginActivity.this.getString(R.string.view_submit_pincode_popup_waiting_for_delete_message);
                        showError(LoginActivity.this, string);
                        getProgressController(LoginActivity.this).setLoading(false);
                        return;
                    case INCORRECT_CREDENTIALS_USER_STATUS_ACTIVE:
                        // For an active account, the message the model kept from the failed login
                        // is shown.
                        string = checkSystemState().getErrorMessage();
                        showError(LoginActivity.this, string);
                        getProgressController(LoginActivity.this).setLoading(false);
                        return;
                    // Posted by checkLoggedIn from onStart; the screen closes without calling
                    // setResult.
                    case USER_IS_LOGGED_IN:
                        logger.info("Finishing Login screen since user is already signed in", new Object[0]);
                        finish();
                        return;
                    case OTHER:
                        // Prefers the model's error message; while it is still empty, e.g. no
                        // failure has stored one, the generic unexpected-error string is shown
                        // instead.
                        string = LoginActivity.this.checkSystemState().getErrorMessage().length() > 0 ? LoginActivity.this.checkSystemState().getErrorMessage() : LoginActivity.this.getString(
                                R.string.component_error_unexpected);
                        Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.component_error_unexpected)");
                        showError(LoginActivity.this, string);
                        getProgressController(LoginActivity.this).setLoading(false);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Static helper the observers call to put an error message into the username label.
     */
    public static final void showError(LoginActivity loginActivity, String str) {
        loginActivity.showUsernameError(str);
    }

    /**
     * Returns progressController and throws an uninitialized-property exception if onCreate has
     * not yet assigned it.
     */
    public static final ContentProgressSwitcher getProgressController(LoginActivity activity) {
        ContentProgressSwitcher l = activity.progressController;
        if (l == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressController");
            throw null;
        }
        return l;
    }

    /**
     * Marks the error by recolouring the username label with the error colour and replacing its
     * text; registerReceivers undoes both.
     */
    private final void showUsernameError(String errorMessage) {
        ((GobikeTextView) _$_findCachedViewById(ResourceIds.username_error_label)).setTextColor(ContextCompat.getColor(this, R.color.error_text_color));
        GobikeTextView gobikeTextView = (GobikeTextView) _$_findCachedViewById(ResourceIds.username_error_label);
        Intrinsics.checkExpressionValueIsNotNull((Object) gobikeTextView, "username_error_label");
        gobikeTextView.setText(errorMessage);
    }

    /**
     * Key under which this screen's analytics are recorded; onClick also passes it to trackTouch.
     */
    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.SIGN_IN.getKey();
    }

    /**
     * Caches each looked-up view by id. A null result is stored too, but since get then returns
     * null, a missing view is searched for again on every call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Compares the clicked view's id with each known view in turn and handles the first match; a
     * view that matches none is ignored.
     */
    public void onClick(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        GobikeEditText gobikeEditText = (GobikeEditText) _$_findCachedViewById(ResourceIds.activity_login_field_identity);
        Intrinsics.checkExpressionValueIsNotNull((Object) gobikeEditText, "activity_login_field_identity");
        // Tapping the identity field returns the username label from an error to its normal label
        // text.
        if (v.getId() == gobikeEditText.getId()) {
            registerReceivers();
            return;
        }
        GobikeButton gobikeButton = (GobikeButton) _$_findCachedViewById(ResourceIds.activity_login_button_login);
        Intrinsics.checkExpressionValueIsNotNull((Object) gobikeButton, "activity_login_button_login");
        // Records the tap, hides the keyboard and shows progress before starting the login, so the
        // progress view stays up for the whole request.
        if (v.getId() == gobikeButton.getId()) {
            getAnalyticsLogger().trackTouch(getAnalyticsScreenName(), ButtonName.SIGN_IN.getKey());
            ViewUtils viewUtils = ViewUtils.INSTANCE;
            TextInputEditText textInputEditText = (TextInputEditText) _$_findCachedViewById(ResourceIds.activity_login_field_password);
            Intrinsics.checkExpressionValueIsNotNull((Object) textInputEditText, "activity_login_field_password");
            viewUtils.hideKeyboard((EditText) textInputEditText);
            ContentProgressSwitcher contentProgressSwitcher = progressController;
            if (contentProgressSwitcher == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressController");
                throw null;
            }
            contentProgressSwitcher.setLoading(true);
            checkSystemState().performLogin();
            return;
        }
        GobikeTextView gobikeTextView = (GobikeTextView) _$_findCachedViewById(ResourceIds.activity_login_button_signup);
        Intrinsics.checkExpressionValueIsNotNull((Object) gobikeTextView, "activity_login_button_signup");
        // The signup and forgot-pincode links only record the tap and hand navigation to the
        // navigator.
        if (v.getId() == gobikeTextView.getId()) {
            getAnalyticsLogger().trackTouch(getAnalyticsScreenName(), ButtonName.CREATE_ACCOUNT.getKey());
            getNavigator().openCreateAccount(this);
            return;
        }
        GobikeTextView gobikeTextView2 = (GobikeTextView) _$_findCachedViewById(ResourceIds.activity_login_button_forgot_pincode);
        Intrinsics.checkExpressionValueIsNotNull((Object) gobikeTextView2, "activity_login_button_forgot_pincode");
        if (v.getId() == gobikeTextView2.getId()) {
            getAnalyticsLogger().trackTouch(getAnalyticsScreenName(), ButtonName.FORGOT_PIN.getKey());
            getNavigator().openForgotPin(this);
        }
    }

    /**
     * The layout must be set before any view lookup, and injection must come before the first
     * checkSystemState call, which throws while viewModel is null.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getActivitySubcomponent().inject(this);
        LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(ResourceIds.activity_login_content);
        Intrinsics.checkExpressionValueIsNotNull((Object) linearLayout, "activity_login_content");
        GobikeProgressBar gobikeProgressBar = (GobikeProgressBar) _$_findCachedViewById(ResourceIds.activity_login_progress_bar);
        Intrinsics.checkExpressionValueIsNotNull((Object) gobikeProgressBar, "activity_login_progress_bar");
        progressController = new ContentProgressSwitcher(linearLayout, gobikeProgressBar, null, 4, null);
        new SnackbarHelper((RelativeLayout) _$_findCachedViewById(ResourceIds.activity_login_root));
        // Registering the model as a lifecycle observer lets its ON_DESTROY handling clear the
        // fields and cancel pending requests when this activity is destroyed.
        getLifecycle().addObserver(checkSystemState());
        setupNfc();
        // The sign-in button follows loginEnabled, which is true only when identity and password
        // each have more than one character; a null value throws.
        checkSystemState().getLoginEnabled().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean bool) {
                GobikeButton gobikeButton = (GobikeButton) _$_findCachedViewById(ResourceIds.activity_login_button_login);
                Intrinsics.checkExpressionValueIsNotNull((Object) gobikeButton, "activity_login_button_login");
                if (bool != null) {
                    gobikeButton.setEnabled(bool.booleanValue());
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        });
        ((GobikeEditText) _$_findCachedViewById(ResourceIds.activity_login_field_identity)).addTextChangedListener(new SimpleTextWatcher() {
            public void afterTextChanged(Editable s) {
                LoginViewModel loginViewModel = checkSystemState();
                loginViewModel.setIdentity((String) (s != null ? s.toString() : ""));
            }
        });
        ((GobikeEditText) _$_findCachedViewById(ResourceIds.activity_login_field_identity)).setOnClickListener(this);
        ((TextInputEditText) _$_findCachedViewById(ResourceIds.activity_login_field_password)).addTextChangedListener(new SimpleTextWatcher() {
            public void afterTextChanged(Editable s) {
                LoginViewModel loginViewModel = checkSystemState();
                loginViewModel.setPassword((String) (s != null ? s.toString() : ""));
            }
        });
        ((GobikeButton) _$_findCachedViewById(ResourceIds.activity_login_button_login)).setOnClickListener(this);
        ((GobikeTextView) _$_findCachedViewById(ResourceIds.activity_login_button_signup)).setOnClickListener(this);
        ((GobikeTextView) _$_findCachedViewById(ResourceIds.activity_login_button_forgot_pincode)).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start: if the auth manager reports a push token, the model posts
        // USER_IS_LOGGED_IN and the observer finishes the screen.
        checkSystemState().checkLoggedIn();
    }

    /**
     * Returns the injected viewModel and throws an uninitialized-property exception if it has not
     * been assigned.
     */
    public final LoginViewModel checkSystemState() {
        LoginViewModel l = viewModel;
        if (l == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        return l;
    }

    /**
     * Restores the username label to the grey colour and its default label text, undoing
     * showUsernameError.
     */
    private void registerReceivers() {
        ((GobikeTextView) _$_findCachedViewById(ResourceIds.username_error_label)).setTextColor(ContextCompat.getColor(this, R.color.grey_text_color));
        GobikeTextView gobikeTextView = (GobikeTextView) _$_findCachedViewById(ResourceIds.username_error_label);
        Intrinsics.checkExpressionValueIsNotNull((Object) gobikeTextView, "username_error_label");
        gobikeTextView.setText(getString(R.string.component_text_field_username_email_label));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
