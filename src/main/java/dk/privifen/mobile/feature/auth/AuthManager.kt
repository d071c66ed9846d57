/*
 * Manages the signed-in state by logging in through the REST client, putting the returned user and
 * access token into the Session, and keeping the login and an encrypted password in
 * CredentialStore so later logins can replay them. Passwords pass through encrypt and decrypt,
 * which turn Crypter bytes into Base64 text and back inside Singles. login() is the central path.
 * It records the user, fills the session, marks it logged in, starts background settings and FCM
 * calls, copies the token into storage and ends by storing the credentials. Construction registers
 * a local broadcast receiver for token expiry and invalidation, which either replays the stored
 * login or tears down through clearUserData.
 */
package dk.privifen.mobile.feature.auth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Base64

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId

import com.vaimoo.privifen.R

import dk.privifen.common.model.rest.data.GetUserStatusResponseData
import dk.privifen.common.model.rest.data.LoginResponseData
import dk.privifen.common.model.rest.data.SignUpResponseData
import dk.privifen.common.model.rest.data.enclosed.User
import dk.privifen.common.model.rest.response.AcceptTermsResponse

import dk.privifen.mobile.config.AppUtils
import dk.privifen.mobile.analytics2.AnalyticsTracker
import dk.privifen.mobile.h.logging.LoggerFactory
import dk.privifen.mobile.crypto.Crypter
import dk.privifen.mobile.feature.discountcode.DiscountStorage
import dk.privifen.mobile.feature.localization.LocalizationRepository
import dk.privifen.mobile.feature.localization.LocalizationStorage
import dk.privifen.mobile.feature.notifications.TopicSubscriber
import dk.privifen.mobile.feature.trip.FeedbackContract
import dk.privifen.mobile.repository.Session
import dk.privifen.mobile.rest.BikeRestClient
import dk.privifen.mobile.rest.ResponseStatusException
import dk.privifen.mobile.ui.Navigator

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.nio.charset.Charset

/**
 * Every instance registers its own broadcast receiver from init, using the injected context. That
 * same context is later handed to the navigator.
 */
class AuthManager(private val callFactory: BikeRestClient, private val authStorage: CredentialStore, private val crypter: Crypter, private val authRepository: Session, private val navigator: Navigator, private val context: Context, private val dataPushManager: TopicSubscriber, private val analyticsLogger: AnalyticsTracker, private val localizationManager: LocalizationRepository, private val localizationStorage: LocalizationStorage, private val discountStorage: DiscountStorage, private val tripStorage: FeedbackContract) {
    private val logger = LoggerFactory.getLogger(AuthManager::class.java)
    /**
     * One charset serves both directions, turning the password into bytes before encryption and
     * decoding decrypted bytes back into text, so the two must match.
     */
    private val charset = Charset.forName("UTF-8")
    val isAuthenticated: Boolean
        get() = authRepository.isLoggedIn

    /**
     * A missing session user reads as disabled rather than throwing.
     */
    val isErrorNotificationEnabled: Boolean
        get() {
            val user = authRepository.user
            return user?.errorNotificationEnabled ?: false
        }

    val isWarningNotificationEnabled: Boolean
        get() {
            val user = authRepository.user
            return user?.warningNotificationEnabled ?: false
        }

    /** The trip screen reads both flags as pushSettings.isWarningEnabled() / isErrorEnabled(). */
    fun isWarningEnabled(): Boolean = isWarningNotificationEnabled

    fun isErrorEnabled(): Boolean = isErrorNotificationEnabled

    val isEmailValidated: Boolean
        get() {
            val user = authRepository.user
            return user?.isEmailValidated ?: false
        }

    val isPhoneValidated: Boolean
        get() {
            val user = authRepository.user
            return user?.isPhoneValidated ?: false
        }

    /**
     * The !! runs when the property is read, not when the Single is subscribed, so reading it with
     * no stored password throws immediately.
     */
    val decryptedPassword: Single<String>
        get() = decrypt(authStorage.password!!)

    /**
     * Reset after every successful login and at the end of every clearUserData call.
     */
    var listener: Resettable? = null
    /**
     * Both fields must be present. Callers check this before loadCredentials, whose !! would
     * otherwise throw.
     */
    val hasStoredCredentials: Boolean
        @JvmName("hasStoredCredentials")
        get() = authStorage.login != null && authStorage.password != null

    val hasPushToken: Boolean
        get() = authRepository.token != null

    /** Callers, in Java and Kotlin, ask hasPushToken() as a method. */
    fun hasPushToken(): Boolean = hasPushToken

    /**
     * Each read builds a new request and maps the product info to its isExpired flag.
     */
    val isSubscriptionExpired: Single<Boolean>
        get() = callFactory.currentProductInfo.map { it.isExpired }

    /**
     * The receiver is registered here, so token broadcasts are handled from the moment the manager
     * exists.
     */
    init {

        registerTokenReceivers()
    }

    /**
     * Sets the same user id in analytics and Crashlytics. The sign-up date is only sent when the
     * user has a createDate and it parses to a non-null date.
     */
    private fun recordUser(user: User) {
        analyticsLogger.setUserId(user.userId.toString())
        FirebaseCrashlytics.getInstance().setUserId(user.userId.toString())
        if (user.createDate != null) {
            val createDate = AppUtils.instance.serverDateFormat().parse(user.createDate!!)
            if (createDate != null) {
                analyticsLogger.setSignUpDate(createDate.time)
            }
        }
    }

    /**
     * Single.create defers the work until subscription. Base64 flag 0 is the default decoding,
     * matching the flag encrypt uses. Any failure, from bad Base64 or from Crypter, surfaces as a
     * RuntimeException wrapping the cause.
     */
    private fun decrypt(encrypted: String): Single<String> {
        return Single.create<String> { emitter ->
            try {
                val b = Base64.decode(encrypted, 0)
                val bytes = crypter.decrypt(b)
                emitter.onSuccess(String(bytes, charset))
            } catch (throwable: Throwable) {
                logger.warn("decrypt() failure")
                emitter.onError(RuntimeException("Login failure", throwable))
            }
        }
    }

    /**
     * Inverse of decrypt: text to UTF-8 bytes, then Crypter, then default Base64. The default
     * encoder may insert line breaks in long output, and the default decoder in decrypt accepts
     * them.
     */
    private fun encrypt(raw: String): Single<String> {
        return Single.create<String> { emitter ->
            try {
                val bytes = crypter.encrypt(raw.toByteArray(charset))
                emitter.onSuccess(Base64.encodeToString(bytes, 0))
            } catch (throwable: Throwable) {
                logger.warn("encrypt() failure")
                emitter.onError(RuntimeException("Encrypt failure", throwable))
            }
        }
    }

    fun acceptTerms(): Observable<AcceptTermsResponse> {
        return callFactory.acceptTerms()
    }

    /**
     * Used only by the temp-token path and never touches the session or stored credentials.
     */
    private fun loginForTempToken(username: String, password: String): Single<LoginResponseData> {
        logger.debug("loginForTempToken() for grabbing a bike")
        return callFactory.loginForTempTokenForTablet(username, password)
    }

    /**
     * The lambda parameter shadows the plain password with its encrypted form. Storage is written
     * only after encryption succeeds, so on failure the previous login and password stay as they
     * were.
     */
    private fun storeCredentials(username: String, password: String): Single<Any> {
        logger.info("storeCredentials()")
        return encrypt(password).map<Any> { password ->
            authStorage.login = username
            authStorage.password = password
            Unit
        }
    }

    /**
     * Reuses the stored login with the new pincode as the password. A successful login then stores
     * the pincode as the new password, and a missing stored login throws at call time.
     */
    fun loginWithPincode(newPincode: String): Single<Any> {
        logger.debug("loginWithNewPincode")
        return login(authStorage.login!!, newPincode)
    }

    fun getUserStatus(username: String, password: String): Single<GetUserStatusResponseData> {
        return callFactory.getUserStatus(username, password)
    }

    fun signUp(firstName: String, lastName: String, username: String, email: String, emailRepeat: String, phone: String, phoneCountryCode: String, pinCode: String, pinCodeRepeat: String, acceptTerms: Boolean, over18: Boolean, trackingId: Int, placeId: Int, receiveCampaigns: Boolean): Single<SignUpResponseData> {
        logger.debug("signup()")

        return callFactory.signUp(
                firstName,
                lastName,
                username,
                email,
                emailRepeat,
                phone,
                phoneCountryCode,
                pinCode,
                pinCodeRepeat,
                acceptTerms,
                over18,
                trackingId,
                placeId,
                receiveCampaigns)
    }

    /**
     * Removes only the stored login, password and token. Session, analytics and the other stores
     * are left untouched.
     */
    private fun clearCredentials() {
        logger.info("clearCredentials")
        authStorage.clearLogin()
        authStorage.clearPassword()
        authStorage.clearToken()
    }

    @JvmOverloads
    fun clearUserData(logout: Boolean = false) {
        logger.debug("clearUserData()")
        analyticsLogger.resetUserId()
        FirebaseCrashlytics.getInstance().setUserId("")
        authRepository.clear()

        authStorage.clearLogin()
        authStorage.clearPassword()
        authStorage.clearToken()
        authStorage.clearBleConnectionAsked()
        localizationManager.clearCache()
        // Runs on every clear, before the logout-only clearFeedback below.
        tripStorage.submitFeedback()
        if (logout) {
            analyticsLogger.setSignUpDate(null) // clear
            analyticsLogger.setSignUpMethod(null) // clear
            tripStorage.clearFeedback()
            discountStorage.clear()
        }

        if (listener != null) {
            listener!!.reset()
        }
    }

    /**
     * Fire-and-forget: the result is not returned, so a failure is only logged and never fails
     * login.
     */
    private fun loadSettings() {
        localizationManager.fetchLocalizations()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ localizedObjects ->
                    logger.debug("Success retrieving settings.")
                    // An empty result leaves the previously saved localizations in place instead
                    // of overwriting them.
                    if (!localizedObjects.isEmpty()) {
                        localizationStorage.saveLocalizations(localizedObjects)
                    }
                }, { error ->
                    logger.warn("error retrieving settings: $error")
                })
    }

    /**
     * The password arrives in plain text and is encrypted only in storeCredentials. observeOn
     * moves the flatMap side effects off the calling thread. Any error from loginCall skips every
     * step below.
     */
    fun login(username: String, password: String): Single<Any> {
        logger.info("login()")
        return callFactory.loginCall(username, password)
                .observeOn(Schedulers.io())
                .flatMap { loginResponseData ->
                    recordUser(loginResponseData.user)
                    dataPushManager.subscribeToUser(loginResponseData.user.userId)


                    // The session token must be set before storePushToken, which copies it from
                    // the session into storage.
                    authRepository.token = loginResponseData.accessToken.token
                    authRepository.onTokenRefreshed(loginResponseData.passwordHash)
                    authRepository.onTokenRevoked(loginResponseData.passwordSalt)
                    authRepository.user = dk.privifen.mobile.model.User.fromLoginData(loginResponseData.user)

                    // Marks the user as logged in before the settings, FCM and storage steps run.
                    setLoggedIn(true)

                    if (listener != null) {
                        listener!!.reset()
                    }
                    // Both calls subscribe on their own, so their outcome does not affect the
                    // Single returned here.
                    loadSettings()
                    sendFcmToken()
                    storePushToken()
                    // The flatMap result is this Single, so login succeeds with Unit only after
                    // the credentials are saved. An encryption failure fails the whole login even
                    // though the session is already filled.
                    storeCredentials(username, password)
                }
    }


    fun setLoggedIn(loggedIn: Boolean) {
        authRepository.isLoggedIn = loggedIn
    }

    /**
     * Replaces the session user with the fresh server copy before emitting it.
     */
    fun fetchUser(): Single<dk.privifen.mobile.model.User> {
        return callFactory.user.flatMap { getUserResponseData ->
            val user = dk.privifen.mobile.model.User.fromGetUserData(getUserResponseData)
            authRepository.user = user
            Single.just(user)
        }
    }

    fun setBleConnectionAsked(autoLogin: Boolean) {
        authStorage.setBleConnectionAsked(autoLogin)
    }

    /**
     * The !! checks run eagerly when this is called. The returned Single only delays the
     * decryption.
     */
    private fun loadCredentials(): Single<Credentials> {
        val login = authStorage.login!!
        val password = authStorage.password!!
        return decrypt(password).map { Credentials(login, it) }
    }

    /**
     * The token arrives asynchronously through a Task listener. A failed task or a null token
     * skips registration, and a registration error is only printed.
     */
    private fun sendFcmToken() {
        val inst = FirebaseInstanceId.getInstance()
        inst.instanceId.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                logger.debug("getInstanceId failed")
                return@OnCompleteListener
            }

            // Get new Instance ID token
            val token = task.result?.token

            if (token != null) {
                logger.debug("Opening fcm")
                callFactory.registerFcmToken(token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ aBoolean ->
                            println("FcmCall Success")
                            println(aBoolean)
                            logger.info("ok - fcm")
                        }, { println("errore settings") })
            }
        })
    }

    /**
     * A null session token leaves any previously stored token unchanged.
     */
    private fun storePushToken() {
        val pushToken = authRepository.token
        if (pushToken != null) {
            authStorage.token = pushToken
        }
    }

    /**
     * Stored credentials are decrypted, then replayed through login(), so success refills the
     * session as a fresh login would.
     */
    fun loginWithStoredCredentials(): Single<Any> {
        logger.info("loginWithStoredCredentials()")

        return if (!hasStoredCredentials) {
            Single.error(RuntimeException("No stored credentials"))
        } else loadCredentials()
                .flatMap { credentials ->
                    login(credentials.login, credentials.password)
                }
                .doOnError { throwable ->
                    logger.warn("loginWithStoredCredentials. onError " + throwable.message)

                    // Only server status errors are inspected. Decryption failures and other
                    // exceptions keep the stored credentials.
                    if (throwable is ResponseStatusException) {

                        // Only these two codes clear the stored credentials. Other server errors
                        // leave them for a later retry.
                        if (throwable.responseStatus.errorCode == 800 || throwable.responseStatus.errorCode == 810) {
                            clearCredentials()
                        }
                    }
                }
    }

    /**
     * Same replay, but against the temp-token endpoint. The response is returned to the caller,
     * and neither the session nor the stored credentials are updated.
     */
    fun loginWithStoredCredentialsForTempToken2(): Single<LoginResponseData> {
        logger.info("loginWithStoredCredentialsForTempToken()")

        return if (!hasStoredCredentials) {
            Single.error(RuntimeException("No stored credentials"))
        } else loadCredentials()
                .flatMap { credentials ->
                    loginForTempToken(credentials.login, credentials.password)
                }
                .doOnError { throwable ->

                    if (throwable is ResponseStatusException) {

                        // Unlike loginWithStoredCredentials, these two codes wipe the user data
                        // without the logout extras and open the map with the invalid-credentials
                        // dialog.
                        if (throwable.responseStatus.errorCode == 800 || throwable.responseStatus.errorCode == 810) {
                            clearUserData(false)
                            navigator.openMapWithDialog(context, R.string.component_auth_invalid_token_or_credentials_label)
                        }
                    }
                }
    }

    /**
     * Cleanup runs for each item the server call emits and also on error. The error is swallowed
     * and replaced by a single Any, so subscribers see success either way.
     */
    fun logout(): Observable<Any> {
        logger.info("logout()")

        return callFactory.logoutCall()
                .observeOn(Schedulers.io())
                .doOnNext {
                    logger.debug("logout() onNext")
                    dataPushManager.unsubscribeFromUser()
                    clearUserData(true)
                }.onErrorResumeNext(Function<Throwable, Observable<Any>> { throwable ->
                    logger.error("logout() onErrorReturn", throwable)
                    dataPushManager.unsubscribeFromUser()
                    clearUserData(true)
                    Observable.just(Any())
                })
    }

    /**
     * A single receiver handles both actions through LocalBroadcastManager, so only in-process
     * broadcasts reach it.
     */
    private fun registerTokenReceivers() {
        val manager = LocalBroadcastManager.getInstance(context)
        val filter = IntentFilter()
        filter.addAction(EXP_TOKEN_ACTION)
        filter.addAction(INVALID_TOKEN_ACTION)
        manager.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // A null intent or null action is ignored.
                val action = intent?.action ?: return
                when (action) {
                    EXP_TOKEN_ACTION -> {
                        logger.warn("EXP_TOKEN_ACTION")
                        // With stored credentials, a silent re-login is tried first. Success
                        // reopens the map on top, while failure clears data and shows the dialog.
                        if (hasStoredCredentials) {
                            loginWithStoredCredentials()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        navigator.openMapOnTop(this@AuthManager.context)
                                    }, {
                                        clearUserData()
                                        navigator.openMapWithDialog(this@AuthManager.context, R.string.component_auth_invalid_token_or_credentials_label)
                                    })
                        } else {
                            clearUserData()
                            navigator.openMapWithDialog(this@AuthManager.context, R.string.component_auth_invalid_token_or_credentials_label)
                        }
                    }

                    // An invalid token is never retried: data is cleared at once and the dialog is
                    // shown.
                    INVALID_TOKEN_ACTION -> {
                        logger.warn("INVALID_TOKEN_ACTION")

                        clearUserData()
                        navigator.openMapWithDialog(this@AuthManager.context, R.string.component_auth_invalid_token_or_credentials_label)
                    }
                }
            }
        }, filter)
    }

    /**
     * Holds the decrypted password, produced only by loadCredentials.
     */
    data class Credentials(val login: String, val password: String)

    /**
     * Broadcast senders must use these exact action strings for the receiver to match them.
     */
    companion object {
        private const val EXP_TOKEN_ACTION = "exp_token"
        private const val INVALID_TOKEN_ACTION = "invalid_token"
    }

}
