/*
 * Runs the second sign-up screen, where the user enters a PIN twice, ticks the consent boxes and
 * creates the account from the details passed in the intent extras. onCreate injects dependencies,
 * wires the view model's LiveData and the form listeners, then reads the extras or finishes the
 * screen if a required key is absent. A click on the create button checks that the PINs match,
 * locks the form and subscribes to viewModel.signUp. On success the returned card URL is stored
 * and a card page opens, directly or after an intermediate screen. onActivityResult chains those
 * screens and finally opens the map.
 */
package dk.privifen.mobile.feature.signup

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import com.vaimoo.privifen.R
import dk.privifen.common.model.rest.data.GetCardUriResponseData
import dk.privifen.mobile.analytics.ButtonName
import dk.privifen.mobile.analytics.CheckboxName
import dk.privifen.mobile.analytics.ScreenName
import dk.privifen.mobile.h.logging.Logger
import dk.privifen.mobile.h.logging.LoggerFactory
import dk.privifen.mobile.feature.auth.AuthManager
import dk.privifen.mobile.feature.payment.PaymentManager
import dk.privifen.mobile.model.UserAdditionalInfo
import dk.privifen.mobile.rest.ResponseStatusException
import dk.privifen.mobile.ui.BaseActivity
import dk.privifen.mobile.ui.FormErrorDisplay
import dk.privifen.mobile.ui.SimpleTextWatcher
import dk.privifen.mobile.ui.ViewUtils
import dk.privifen.mobile.ui.createLinkedText
import javax.inject.Inject
import android.widget.CheckBox
import dk.privifen.mobile.ui.widget.GobikeButton
import dk.privifen.mobile.ui.widget.GobikeEditTextWithDescription
import dk.privifen.mobile.ui.widget.GobikeProgressBar
import dk.privifen.mobile.ui.widget.GobikeTextView

class SignUpStep2Activity : BaseActivity() {

    /**
     * Holds the PIN, the repeated PIN and the checkbox flags, publishes canSubmit and linksData,
     * and performs the sign-up request.
     */
    @Inject
    lateinit var viewModel: SignUpStep2ViewModel

    @Inject
    lateinit var analytics: AuthManager

    @Inject
    lateinit var creditCardHandler: PaymentManager

    /**
     * Bound to the content view in onCreate so that showErrors in handleCreateAccountError can
     * mark form fields.
     */
    @Inject
    lateinit var responseErrorManager: FormErrorDisplay

    private val logger: Logger = LoggerFactory.create(SignUpStep2Activity::class.java)

    // Views of activity_signup_step2
    private val signup2_button_create_account: GobikeButton by lazy { findViewById<GobikeButton>(R.id.signup2_button_create_account) }
    /**
     * Disabled recursively while the sign-up request runs, and re-enabled by hideLoading.
     */
    private val signup2_main_content: ViewGroup by lazy { findViewById<ViewGroup>(R.id.signup2_main_content) }
    private val signup2_news_cb: CheckBox by lazy { findViewById<CheckBox>(R.id.signup2_news_cb) }
    private val signup2_pincode: GobikeEditTextWithDescription by lazy { findViewById<GobikeEditTextWithDescription>(R.id.signup2_pincode) }
    private val signup2_privacy_policy_cb: CheckBox by lazy { findViewById<CheckBox>(R.id.signup2_privacy_policy_cb) }
    private val signup2_progress_bar: GobikeProgressBar by lazy { findViewById<GobikeProgressBar>(R.id.signup2_progress_bar) }
    private val signup2_repeat_pincode: GobikeEditTextWithDescription by lazy { findViewById<GobikeEditTextWithDescription>(R.id.signup2_repeat_pincode) }
    private val signup2_terms_condit_cb: CheckBox by lazy { findViewById<CheckBox>(R.id.signup2_terms_condit_cb) }
    private val signup2_user_letter: GobikeTextView by lazy { findViewById<GobikeTextView>(R.id.signup2_user_letter) }

    /**
     * These lateinit fields are set only by readSignUpData, so performCreateAccount relies on it
     * having run first.
     */
    private lateinit var firstName: String
    private lateinit var lastName: String
    private lateinit var username: String
    private lateinit var email: String
    private lateinit var phone: String
    private lateinit var phoneCountryCode: String
    private var additionalInfo: UserAdditionalInfo? = null
    /**
     * Starts at the same defaults, 5 and -1, that readSignUpData passes to getInt for absent keys.
     */
    private var subscriptionId = 5
    private var subscriptionPackageId = -1
    private var recharge: Boolean = false
    /**
     * Empty until handleCardUri stores the server's URL; openAttachCreditCard treats an empty
     * value as a failure.
     */
    private var cardUrl = ""

    /**
     * Every analytics event on this screen is logged under this key.
     */
    override val analyticsScreenName: String get() = ScreenName.SIGN_UP_PIN_LEGALS.key

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup_step2)
        // Must come after setContentView and before any injected field is used, because the
        // observers below read viewModel.
        activitySubcomponent.inject(this)

        // android.R.id.content is the container that holds the layout inflated by setContentView.
        val contentView = window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
        responseErrorManager.bindLayout(contentView)

        // A null value is ignored, so the button keeps its previous enabled state.
        viewModel.canSubmit.observe(this) { newValue ->
            val canSubmit = newValue ?: return@observe
            signup2_button_create_account.isEnabled = canSubmit
        }
        // When links is null, both arguments are null and both checkboxes are hidden.
        viewModel.linksData.observe(this) { links ->
            showTermsAndPrivacyLinks(links?.tc, links?.pp)
        }
        setupFormListeners()

        // With no extras at all, this block is skipped, so neither finish nor readSignUpData runs.
        intent.extras?.run {
            // Only these four keys are required; the phone, country code, subscription, recharge
            // and extra data fall back to defaults.
            if (!containsKey(SRC_KEY_USER_NAME)
                || !containsKey(SRC_KEY_USER_SURNAME)
                || !containsKey(SRC_KEY_USER_USERNAME)
                || !containsKey(SRC_KEY_USER_EMAIL)
            ) {
                logMissingSignUpData(this)
                showToast(getString(R.string.component_error_unexpected))
                finish()
            } else {
                readSignUpData(this)
                // take(1) also handles an empty first name; a null or empty value becomes ""
                // in readSignUpData.
                signup2_user_letter.text = firstName.take(1)
            }
        }
        // Called whether or not the extras were valid, including after finish() was requested.
        viewModel.loadTcAndPpLinks()
    }

    private fun setupFormListeners() {
        // Each edit copies the whole field text into the view model, and a null Editable becomes
        // "".
        signup2_pincode.textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                viewModel.password = editable?.toString() ?: ""
            }
        }
        signup2_repeat_pincode.textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                viewModel.confirmPassword = editable?.toString() ?: ""
            }
        }
        // Check Box
        signup2_news_cb.setOnCheckedChangeListener { _, checked ->
            analyticsLogger.logEvent(analyticsScreenName, CheckboxName.NEWS_BY_EMAIL.key)
            viewModel.isMarketingOptIn = checked
        }

        signup2_terms_condit_cb.setOnCheckedChangeListener { _, checked ->
            analyticsLogger.logEvent(analyticsScreenName, CheckboxName.ACCEPT_T_AND_C.key)
            viewModel.isTcAccepted = checked
        }

        signup2_privacy_policy_cb.setOnCheckedChangeListener { _, checked ->
            analyticsLogger.logEvent(analyticsScreenName, CheckboxName.ACCEPT_PP.key)
            viewModel.isPpAccepted = checked
        }

        signup2_button_create_account.setOnClickListener {
            analyticsLogger.logEvent(analyticsScreenName, ButtonName.CREATE_ACCOUNT.key)
            // The PINs are compared again on click; on a mismatch the repeat field shows an error
            // and no request is sent.
            if (viewModel.passwordsMatch()) {
                performCreateAccount()
            } else {
                signup2_repeat_pincode.onTagValueChanged(getString(R.string.view_repeat_pincode_not_match_error_title))
            }
        }
    }

    private fun performCreateAccount() {
        // Locks every view in the form plus the button so that the request cannot be sent twice;
        // hideLoading reverses this on both the success and the error path.
        ViewUtils.setEnabledRecursive(false, signup2_main_content, signup2_button_create_account)
        signup2_progress_bar.visibility = View.VISIBLE

        // The subscription is kept in disposables with the activity's other subscriptions.
        disposables.add(
            viewModel.signUp(
                firstName,
                lastName,
                username,
                email,
                phone,
                phoneCountryCode,
                subscriptionId,
                subscriptionPackageId,
                recharge,
                additionalInfo
            )
                .subscribe({
                    handleCardUri(it)
                }, {
                    handleCreateAccountError(it)
                })
        )
    }

    private fun handleCardUri(cardUri: GetCardUriResponseData) {
        hideLoading()
        // The URL is kept in a field because openAttachCreditCard may run later, from onActivityResult, after
        // the intermediate screen returns.
        cardUrl = cardUri.url
        // With the card flow enabled, an intermediate screen opens first. Its result at line 251
        // calls openAttachCreditCard whatever the result code is.
        if (config.isCardFlowEnabled()) {
            navigator.navigateForResult(this, NFC_ACTIVITY_REQUEST_CODE, true)
        } else {
            openAttachCreditCard()
        }
    }

    /**
     * Records which of the four required keys were present, for example "email is present false"
     * when that extra is missing.
     */
    private fun logMissingSignUpData(bundle: Bundle) {
        logger.log(
            "Step2 of SignUp is ran without required data passed. Finishing screen "
                    + "\nfirstName is present ${bundle.containsKey(SRC_KEY_USER_NAME)} "
                    + "\nlastName is present ${bundle.containsKey(SRC_KEY_USER_SURNAME)} "
                    + "\nuserName is present ${bundle.containsKey(SRC_KEY_USER_USERNAME)} "
                    + "\nemail is present ${bundle.containsKey(SRC_KEY_USER_EMAIL)}"
        )
    }

    /**
     * A key that is absent, or that maps to a non-String value, makes getString return null, which
     * becomes ""; getInt and getBoolean use the given defaults, and additionalInfo stays null when
     * its key is absent.
     */
    private fun readSignUpData(bundle: Bundle) {
        firstName = bundle.getString(SRC_KEY_USER_NAME) ?: ""
        lastName = bundle.getString(SRC_KEY_USER_SURNAME) ?: ""
        username = bundle.getString(SRC_KEY_USER_USERNAME) ?: ""
        email = bundle.getString(SRC_KEY_USER_EMAIL) ?: ""
        phone = bundle.getString(SRC_KEY_USER_PHONE_NUMBER) ?: ""
        phoneCountryCode = bundle.getString(SRC_KEY_COUNTRY_PHONE_CODE) ?: ""
        subscriptionId = bundle.getInt(SRC_KEY_SUBSCRIPTION_ID, 5)
        subscriptionPackageId = bundle.getInt(SRC_KEY_TRIPS_PACKAGE_ID, -1)
        recharge = bundle.getBoolean(SRC_KEY_RECHARGE, false)
        additionalInfo = bundle.getParcelable(SRC_KEY_OTHER_ADDITIONAL_DATA)
    }

    /**
     * The tc value alone decides whether the terms checkbox is shown, while pp also chooses the
     * terms wording. For example, with tc set and pp null, the compound terms link text is used
     * and the privacy checkbox is hidden.
     */
    private fun showTermsAndPrivacyLinks(tc: String?, pp: String?) {
        val tcData = tc

        if (tcData == null) {
            signup2_terms_condit_cb.visibility = View.GONE
        } else {
            signup2_terms_condit_cb.visibility = View.VISIBLE

            val termsOfConditions = getString(
                if (pp != null) {
                    R.string.view_sign_up_pin_check_box_terms_link
                } else {
                    R.string.view_sign_up_pin_check_box_compound_terms_link
                }
            )
            val completeTcText = getString(
                R.string.view_sign_up_pin_check_box_compound_terms, termsOfConditions
            )

            // The link phrase and its URL are passed to createLinkedText, and the returned text
            // becomes the checkbox label.
            val termsMessage = completeTcText.createLinkedText(
                termsOfConditions,
                tcData
            )
            signup2_terms_condit_cb.linksClickable = true
            signup2_terms_condit_cb.text = termsMessage
            // LinkMovementMethod is what lets taps on clickable spans in the checkbox text open
            // the link.
            signup2_terms_condit_cb.movementMethod = LinkMovementMethod.getInstance()
        }

        if (pp == null) {
            signup2_privacy_policy_cb.visibility = View.GONE
        } else {
            signup2_privacy_policy_cb.visibility = View.VISIBLE

            val privacyPolicy = getString(R.string.view_sign_up_pin_check_box_privacy_link)
            val completePrivacyText = getString(
                R.string.view_sign_up_pin_check_box_privacy,
                privacyPolicy
            )

            val privacyMessage = completePrivacyText.createLinkedText(
                privacyPolicy,
                pp
            )
            signup2_privacy_policy_cb.linksClickable = true
            signup2_privacy_policy_cb.text = privacyMessage
            signup2_privacy_policy_cb.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * cardUrl is never null, so the isNullOrEmpty check only catches an empty URL; in that case
     * the user gets a toast and is sent to the map.
     */
    private fun openAttachCreditCard() {
        logger.debug("the URL is $cardUrl")
        if (!cardUrl.isNullOrEmpty()) {
            navigator.openAttachCreditCardForResult(this, cardUrl, TINYCARD_ACTIVITY_REQUEST_CODE)
        } else {
            logger.log("CreditCard url is empty")
            showToast(getString(R.string.component_toast_unexpected_message))
            navigator.openMapOnTop(this)
        }
    }

    /**
     * Only the two request codes declared in the companion object are handled, and any other
     * request code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        logger.debug("onActivityResult. resultCode = $resultCode for requestCode $requestCode")
        when (requestCode) {
            NFC_ACTIVITY_REQUEST_CODE -> openAttachCreditCard()
            // The map opens for every result, and RESULT_CANCELED additionally shows an error
            // toast.
            TINYCARD_ACTIVITY_REQUEST_CODE -> {
                navigator.openMapOnTop(this)
                if (resultCode == RESULT_CANCELED) {
                    showToast(getString(R.string.component_toast_credit_card_added_error_message))
                    logger.warn("Credit card was not attached")
                }
            }
        }
    }

    override fun onBackPressed() {
        analyticsLogger.logEvent(analyticsScreenName, ButtonName.BACK.key)
        super.onBackPressed()
    }

    private fun hideLoading() {
        ViewUtils.setEnabledRecursive(true, signup2_main_content, signup2_button_create_account)
        signup2_progress_bar.visibility = View.GONE
    }

    /**
     * Non-status errors get the generic toast. Status errors with details are shown on the form,
     * and those without details fall through to the generic toast below.
     */
    private fun handleCreateAccountError(e: Throwable) {
        logger.log("Error happened while creating account, logging in. Message is ${e.message}")
        e.printStackTrace()
        hideLoading()

        // After this check the smart cast gives access to e.responseStatus.
        if (e !is ResponseStatusException) {
            showToast(getString(R.string.component_toast_unexpected_message))
            return
        }
        // A status exception with no errors gets the generic toast.
        if (e.responseStatus.errors.isNotEmpty()) {
            responseErrorManager.showErrors(e.responseStatus.errors)
        } else {
            showToast(getString(R.string.component_toast_unexpected_message))
        }
    }

    companion object {
        /**
         * Keys for the intent extras; onCreate requires the first four, and readSignUpData
         * supplies defaults for the rest.
         */
        private const val SRC_KEY_USER_NAME = "signup_name"
        private const val SRC_KEY_USER_SURNAME = "signup_surname"
        private const val SRC_KEY_USER_USERNAME = "signup_username"
        private const val SRC_KEY_USER_EMAIL = "signup_email"
        private const val SRC_KEY_USER_PHONE_NUMBER = "phone"
        private const val SRC_KEY_COUNTRY_PHONE_CODE = "country_code"
        private const val SRC_KEY_SUBSCRIPTION_ID = "subscrId"
        private const val SRC_KEY_TRIPS_PACKAGE_ID = "subscrPackageId"
        private const val SRC_KEY_RECHARGE = "recharge"
        private const val SRC_KEY_OTHER_ADDITIONAL_DATA = "signup_other_data"

        // Request code of the card web page opened with the card URL
        private const val TINYCARD_ACTIVITY_REQUEST_CODE = 9
        // Request code of the screen opened before the card URL is shown
        private const val NFC_ACTIVITY_REQUEST_CODE = 10
    }
}
