/*
 * Holds the sign-in form state and runs the login requests for LoginActivity, publishing the
 * results through three LiveData streams. setIdentity and setPassword store the text and recompute
 * loginEnabled. performLogin sends both values to AuthManager on the io scheduler and delivers the
 * result on the main thread as loginSuccess or a LoginState. A failed login with error code 800
 * becomes INCORRECT_CREDENTIALS_USER_STATUS_UNKNOWN, after which the activity calls
 * fetchUserStatus to refine it. Every subscription is added to one CompositeDisposable, which
 * onDestroy disposes.
 */
package dk.privifen.mobile.feature.login;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import dk.privifen.common.model.rest.data.GetUserStatusResponseData;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.model.UserStatus;
import dk.privifen.mobile.rest.ResponseStatusException;
import dk.privifen.mobile.ui.GobikeViewModel;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LoginViewModel extends GobikeViewModel {

    private final Logger logger = LoggerFactory.Companion.create(LoginViewModel.class);
    /**
     * Collects every request subscription so onDestroy can cancel them together; anything added
     * after disposal is disposed immediately.
     */
    private final CompositeDisposable disposables2 = new CompositeDisposable();
    private final AuthManager authManager;
    private final AnalyticsTracker analyticsLogger;
    private MutableLiveData<Boolean> loginEnabled = new MutableLiveData<>();
    private MutableLiveData<Boolean> loginSuccess = new MutableLiveData<>();
    private MutableLiveData<LoginState> loginState = new MutableLiveData<>();
    /**
     * Message from a failed login; it starts empty and is replaced only by non-null messages.
     */
    private String errorMessage = "";
    private String identity = "";
    private String password = "";

    static {
        new Companion(null);
    }

    public LoginViewModel(AuthManager authManager, AnalyticsTracker analyticsLogger) {
        Intrinsics.checkParameterIsNotNull(authManager, "authManager");
        Intrinsics.checkParameterIsNotNull(analyticsLogger, "analyticsLogger");
        this.authManager = authManager;
        this.analyticsLogger = analyticsLogger;
    }

    /**
     * True only for two or more characters, e.g. "a" gives false and "ab" gives true, so a
     * one-character password keeps sign-in disabled.
     */
    private final boolean hasPassword() {
        String str = password;
    
        return str.length() > 1;
    }

    private final boolean hasIdentity() {
        String str = identity;
    
        return str.length() > 1;
    }

    public static final AnalyticsTracker getAnalyticsLogger(LoginViewModel model) {
        return model.analyticsLogger;
    }

    /**
     * Both checks must pass. setValue must be called on the main thread, as LoginActivity's text
     * watchers do.
     */
    private final void updateLoginEnabled() {
        MutableLiveData<Boolean> o = loginEnabled;
        boolean z = hasIdentity() && hasPassword();
        o.setValue(Boolean.valueOf(z));
    }

    public final void setErrorMessage(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        errorMessage = str;
    }

    public final void setPassword(String value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        password = value;
        updateLoginEnabled();
    }

    /**
     * Posts USER_IS_LOGGED_IN only when a push token exists; otherwise the state is left as it is.
     */
    public final void checkLoggedIn() {
        if (authManager.hasPushToken()) {
            loginState.setValue(LoginState.USER_IS_LOGGED_IN);
        }
    }

    public final void setIdentity(String value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        identity = value;
        updateLoginEnabled();
    }

    public static final Logger getLogger(LoginViewModel model) {
        return model.logger;
    }

    /**
     * Clearing identity and password also sets loginEnabled to false before the subscriptions are
     * disposed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        setIdentity("");
        setPassword("");
        disposables2.dispose();
    }

    /**
     * Looks up the account status with the same credentials. ACTIVE and WAITING_FOR_DELETE map to
     * their incorrect-credential states, while any other status or any error becomes OTHER.
     */
    public final void fetchUserStatus() {
        disposables2.add(authManager.getUserStatus(identity, password).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<GetUserStatusResponseData>() {
            @Override
            public final void accept(GetUserStatusResponseData _response) {
                int status = _response.getStatus();
                LoginState state = status == UserStatus.ACTIVE.getValue() ? LoginState.INCORRECT_CREDENTIALS_USER_STATUS_ACTIVE : status == UserStatus.WAITING_FOR_DELETE.getValue() ? LoginState.INCORRECT_CREDENTIALS_USER_STATUS_WAITING_FOR_DELETE : LoginState.OTHER;
                getLoginState().setValue(state);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                getLoginState().setValue(LoginState.OTHER);
            }
        }));
    }

    public final MutableLiveData<Boolean> getLoginEnabled() {
        return loginEnabled;
    }

    public final MutableLiveData<LoginState> getLoginState() {
        return loginState;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final MutableLiveData<Boolean> getLoginSuccess() {
        return loginSuccess;
    }

    /**
     * On success it records an analytics login and sets loginSuccess to true. On failure it stores
     * the message, if there is one, and sets a LoginState.
     */
    public final void performLogin() {
        disposables2.add(authManager.login(identity, password).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object _response) {
                logger.debug("login success", new Object[0]);
                analyticsLogger.trackLogin();
                getLoginSuccess().setValue(Boolean.valueOf(true));
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable responseError) {
                Intrinsics.checkParameterIsNotNull((Object) responseError, "responseError");
                logger.debug("login failure", getLoginState());
                Throwable it = responseError;
                if ((it instanceof ResponseStatusException)) {
                    ResponseStatusException responseStatusException = (ResponseStatusException) responseError;
                    String message = responseStatusException.getMessage();
                    if (message != null) {
                        setErrorMessage(message);
                    }
                    // Error code 800 is the only response code that leads to a status lookup;
                    // every other code becomes OTHER.
                    if (responseStatusException.getResponseStatus().getErrorCode() == 800) {
                        getLoginState().setValue(LoginState.INCORRECT_CREDENTIALS_USER_STATUS_UNKNOWN);
                    } else {
                        getLoginState().setValue(LoginState.OTHER);
                    }
                } else {
                    // Any other throwable keeps its message when that is non-null and ends in
                    // OTHER.
                    String message = ((Throwable) it).getMessage();
                    if (message != null) {
                        setErrorMessage(message);
                    }
                    getLoginState().setValue(LoginState.OTHER);
                }
            }
        }));
    }

    /**
     * States read by LoginActivity's observer; OTHER covers every failure that is neither a known
     * user status nor an existing sign-in.
     */
    public enum LoginState {
        INCORRECT_CREDENTIALS_USER_STATUS_UNKNOWN,
        INCORRECT_CREDENTIALS_USER_STATUS_WAITING_FOR_DELETE,
        INCORRECT_CREDENTIALS_USER_STATUS_ACTIVE,
        USER_IS_LOGGED_IN,
        OTHER
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
