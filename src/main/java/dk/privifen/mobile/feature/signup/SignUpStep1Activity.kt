/*
 * Runs the first sign-up step, a form for name, username, email, phone and, when the app config
 * asks for it, gender, birth date and address. Each field pushes its value into the injected view
 * model as it changes. The view model's canSubmit decides whether the proceed button is enabled.
 * On proceed the email is checked locally and the phone number on the server through the view
 * model. Success gathers the form values and the subscription extras from the launching intent and
 * opens the next step. Failure re-enables the form and shows either per-field server errors or a
 * generic toast.
 */
package dk.privifen.mobile.feature.signup

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.lifecycle.Observer
import com.vaimoo.privifen.R
import dk.privifen.common.model.rest.data.enclosed.Gender
import dk.privifen.mobile.ResourceIds
import dk.privifen.mobile.feature.auth.AuthManager
import dk.privifen.mobile.model.UserAdditionalInfo
import dk.privifen.mobile.rest.ResponseStatusException
import dk.privifen.mobile.ui.BaseActivity
import dk.privifen.mobile.ui.FormErrorDisplay
import dk.privifen.mobile.ui.SimpleTextWatcher
import dk.privifen.mobile.ui.ViewUtils
import dk.privifen.mobile.ui.widget.CountryAdapter
import dk.privifen.mobile.ui.widget.DateInputView
import dk.privifen.mobile.ui.widget.GobikeButton
import dk.privifen.mobile.ui.widget.GobikeEditTextWithDescription
import dk.privifen.mobile.ui.widget.GobikeProgressBar
import dk.privifen.mobile.ui.widget.phoneinput.Country
import dk.privifen.mobile.ui.widget.phoneinput.CountryList
import dk.privifen.mobile.ui.widget.phoneinput.PhoneInputView
import dk.privifen.mobile.config.AppUtils
import dk.privifen.mobile.analytics.ButtonName
import dk.privifen.mobile.analytics.ScreenName
import dk.privifen.mobile.h.logging.LoggerFactory
import io.reactivex.functions.Consumer
import java.util.Date
import javax.inject.Inject

class SignUpStep1Activity : BaseActivity() {

    @Suppress("PrivatePropertyName")
    private val LOG = LoggerFactory.getLogger(SignUpStep1Activity::class.java)

    @Inject lateinit var viewModel: SignUpStep1ViewModel
    @Inject lateinit var responseErrorManager: FormErrorDisplay
    @Inject lateinit var authManager: AuthManager

    override val analyticsScreenName: String
        get() = ScreenName.SIGN_UP_USER_DETAILS.key

    /**
     * The order here fixes the spinner mapping: spinner position p maps to genders[p - 1], because
     * position 0 is the blank label.
     */
    private val genders = listOf(Gender.MALE, Gender.FEMALE, Gender.OTHER)
    /**
     * Filled in onCreate with a leading blank entry, so it holds one more item than genders.
     */
    private val genderLabels = mutableListOf<String>()

    /**
     * Country list to choose from.
     */
    private val countries = arrayListOf<Country>()

    /**
     * Default country list.
     */
    private val defaultCountries = CountryList()

    /**
     * genderLabels and countries are filled before the views are wired, because the spinner and
     * country adapters built in setupFormListeners wrap these same lists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Labels are added before the blank entry is inserted at index 0, giving for example "",
        // male, female, other.
        genderLabels.addAll(genders.map { AppUtils.genderLabel(this, it) })
        genderLabels.add(0, "") // total empty as default.
        // The country adapter built in setupFormListeners wraps this same list.
        countries.addAll(defaultCountries.getCountries(this) as ArrayList<Country>)
        setContentView(R.layout.activity_signup_step1)
        // Must run before viewModel and responseErrorManager are used on the next lines.
        activitySubcomponent.inject(this)
        val rootView = window.decorView.findViewById<ViewGroup>(android.R.id.content)
        // Binding the content root lets showErrors find the form fields that server errors refer
        // to.
        responseErrorManager.bindLayout(rootView)
        // Null values from canSubmit are ignored, so the button keeps its previous enabled state
        // until a non-null value arrives.
        viewModel.canSubmit.observe(this, Observer { canSubmit -> canSubmit?.let { findViewById<GobikeButton>(ResourceIds.signup1_button_proceed).isEnabled = it } })
        // When this container is hidden, proceedToNextStep also passes null instead of the
        // additional info.
        findViewById<LinearLayout>(ResourceIds.signup1_additional_data_container).visibility = if (appConfig.isAdditionalDataNeeded()) View.VISIBLE else View.GONE
        // The birth date cannot be later than the moment the screen was created.
        findViewById<DateInputView>(ResourceIds.signup1_birth_date).maxDate = Date()
        setupFormListeners()
    }

    private fun setupFormListeners() {
        findViewById<GobikeEditTextWithDescription>(ResourceIds.signup1_first_name).textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is sent as an empty string, as in every text watcher below.
                viewModel.setFirstName(s?.toString() ?: "")
            }
        }
        findViewById<GobikeEditTextWithDescription>(ResourceIds.signup1_last_name).textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                viewModel.setLastName(s?.toString() ?: "")
            }
        }
        findViewById<GobikeEditTextWithDescription>(ResourceIds.signup1_username).textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                viewModel.setUsername(s?.toString() ?: "")
            }
        }
        findViewById<GobikeEditTextWithDescription>(ResourceIds.signup1_email).textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                viewModel.setEmail(s?.toString() ?: "")
            }
        }

        // Only a validity flag reaches the view model here; the number itself is read from the
        // view at submission.
        findViewById<PhoneInputView>(ResourceIds.signup1_phone).validationListener = object : PhoneInputView.ValidationListener {
            override fun onValidationChanged(view: View, valid: Boolean) {
                viewModel.setPhoneValid(valid)
            }
        }
        findViewById<Spinner>(ResourceIds.signup1_gender).apply {
            adapter = createGenderAdapter()
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // For example, position 2 selects genders[1], which is Gender.FEMALE, and
                    // position 0 clears the gender.
                    viewModel.setGender(if (position == 0) null else genders[position - 1]) // because 0 is always a empty string.
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    viewModel.setGender(null)
                }
            }
        }
        findViewById<AutoCompleteTextView>(ResourceIds.signup1_residence_country).setAdapter(createCountryAdapter())
        // The country is free text from typing or from a picked suggestion, so any string reaches
        // setCountry.
        findViewById<AutoCompleteTextView>(ResourceIds.signup1_residence_country).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                viewModel.setCountry(s?.toString() ?: "")
            }
        })
        findViewById<GobikeEditTextWithDescription>(ResourceIds.signup1_residence_district_province).textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                viewModel.setDistrictProvince(s?.toString() ?: "")
            }
        }
        findViewById<GobikeEditTextWithDescription>(ResourceIds.signup1_residence_city).textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                viewModel.setCity(s?.toString() ?: "")
            }
        }
        findViewById<GobikeEditTextWithDescription>(ResourceIds.signup1_residence_zipcode).textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                viewModel.setPostalCode(s?.toString() ?: "")
            }
        }
        findViewById<GobikeEditTextWithDescription>(ResourceIds.signup1_residence_address_street).textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                viewModel.setStreet(s?.toString() ?: "")
            }
        }
        findViewById<GobikeEditTextWithDescription>(ResourceIds.signup1_residence_address_street_number).textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                viewModel.setStreetNumber(s?.toString() ?: "")
            }
        }
        findViewById<GobikeButton>(ResourceIds.signup1_button_proceed).setOnClickListener {
            analyticsLogger.logEvent(ScreenName.SIGN_UP_USER_DETAILS.key, ButtonName.NEXT.key)
            // Even with the button enabled, a locally invalid email marks the email field with an
            // error and sends no request.
            if (AppUtils.isValidEmail(viewModel.getEmail())) {
                validateOnServer()
            } else {
                findViewById<GobikeEditTextWithDescription>(ResourceIds.signup1_email).onTagValueChanged(getString(R.string.component_text_field_email_error_invalid_email_message))
            }
        }
    }

    private fun createCountryAdapter() = CountryAdapter(this@SignUpStep1Activity, countries)


    private fun createGenderAdapter(): ArrayAdapter<String> {
        return ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, genderLabels).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
    }

    override fun onBackPressed() {
        analyticsLogger.logEvent(ScreenName.SIGN_UP_USER_DETAILS.key, ButtonName.BACK.key)
        super.onBackPressed()
    }

    private fun resetFormState() {
        // Reverses what validateOnServer disables and shows, and both outcomes of the request call
        // it.
        ViewUtils.setEnabledRecursive(true, findViewById<LinearLayout>(ResourceIds.signup1_main_content), findViewById(ResourceIds.signup1_button_proceed))
        findViewById<GobikeProgressBar>(ResourceIds.signup1_progress_bar).visibility = View.GONE
    }

    private fun validateOnServer() {
        // The form and button stay disabled while the phone check is pending, so values cannot
        // change or be submitted twice.
        ViewUtils.setEnabledRecursive(false, findViewById<LinearLayout>(ResourceIds.signup1_main_content), findViewById(ResourceIds.signup1_button_proceed))
        findViewById<GobikeProgressBar>(ResourceIds.signup1_progress_bar).visibility = View.VISIBLE
        // String templates turn a null phoneNumber into the text "null". The subscription goes
        // into disposables, and each outcome leads either to navigation or to error display.
        disposables.add(viewModel.validatePhone("${findViewById<PhoneInputView>(ResourceIds.signup1_phone).phoneNumber?.nationalNumber}", "${findViewById<PhoneInputView>(ResourceIds.signup1_phone).phoneNumber?.countryCode}")
                    .subscribe( Consumer { proceedToNextStep() }, Consumer { showValidationError(it) } )
        )
    }

    private fun proceedToNextStep() {
        LOG.log("reactToSuccessValidation")
        resetFormState()
        // The phone number is read again from the view rather than kept from the validation call.
        val phoneNumber = "${findViewById<PhoneInputView>(ResourceIds.signup1_phone).phoneNumber?.nationalNumber}"
        val countryCallingCode = "${findViewById<PhoneInputView>(ResourceIds.signup1_phone).phoneNumber?.countryCode}"

        val gender = viewModel.getGender()
        val birthDate = findViewById<DateInputView>(ResourceIds.signup1_birth_date).selectedDate
        val street = viewModel.getStreet()
        val city = viewModel.getCity()
        val districtProvince = viewModel.getDistrictProvince()
        val postalCode = viewModel.getPostalCode()
        val country = viewModel.getCountry()
        val streetNumber = viewModel.getStreetNumber()
        val additionalInfo = UserAdditionalInfo(gender, birthDate, country, city, districtProvince, postalCode, street, streetNumber)
        val extras = intent.extras
        // With no extras at all, subscrId stays 0, subscrPackageId stays -1 and recharge stays
        // false.
        var subscrId:Int = 0
        var subscrPackageId: Int=-1
        var recharge: Boolean=false
        if (extras != null) {
            // When extras exist but lack the "subscrId" key, the value is 5 instead of 0.
            subscrId = extras.getInt("subscrId",5)
            subscrPackageId = extras.getInt("subscrPackageId",-1)
            recharge = extras.getBoolean("recharge",false)
        }
        // Names, username and email come from the view model, while the phone values come from the
        // view.
        navigateSafely { navigator.openNextSignUpStep(this, viewModel.getFirstName(), viewModel.getLastName(), viewModel.getUsername(),
                viewModel.getEmail(), phoneNumber, countryCallingCode, subscrId, subscrPackageId, recharge, if (appConfig.isAdditionalDataNeeded()) additionalInfo else null) }
    }

    private fun showValidationError(throwable: Throwable) {
        LOG.log("reactToErrorValidation")
        resetFormState()
        // Only ResponseStatusException carries field errors, and these are shown on the layout
        // bound in onCreate. Any other failure gets the generic toast.
        if (throwable is ResponseStatusException) {
            responseErrorManager.showErrors(throwable.responseStatus.errors)
        } else {
            showToast(getString(R.string.component_toast_unexpected_message))
        }
    }

    override fun onStart() {
        super.onStart()
        // This check runs each time the activity becomes visible, so the screen closes at once
        // whenever the auth manager reports a push token.
        if (authManager.hasPushToken()) finish()
    }
}
