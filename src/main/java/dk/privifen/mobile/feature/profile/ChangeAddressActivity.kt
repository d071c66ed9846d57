/*
 * Shows a form for editing the signed-in user's residence address, prefilled from the session
 * user. Every text edit pushes a full snapshot of all six fields into the view model, whose
 * formValid stream enables or disables the confirm button. Confirming runs the view model's
 * changeAddress request on an IO thread and handles the outcome on the main thread. On success the
 * activity finishes with RESULT_OK; on a ResponseStatusException it shows the server's field
 * errors and stays open; on any other error it finishes with RESULT_CANCELED.
 */
package dk.privifen.mobile.feature.profile

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.vaimoo.privifen.R
import dk.privifen.mobile.analytics.ButtonName
import dk.privifen.mobile.analytics.ScreenName
import dk.privifen.mobile.h.logging.LoggerFactory
import dk.privifen.mobile.repository.Session
import dk.privifen.mobile.rest.ResponseStatusException
import dk.privifen.mobile.ui.BaseActivity
import dk.privifen.mobile.ui.FormErrorDisplay
import dk.privifen.mobile.ui.SimpleTextWatcher
import dk.privifen.mobile.ui.ViewUtils
import dk.privifen.mobile.ui.widget.CountryAdapter
import dk.privifen.mobile.ui.widget.phoneinput.Country
import dk.privifen.mobile.ui.widget.phoneinput.CountryList
import javax.inject.Inject
import android.widget.AutoCompleteTextView
import dk.privifen.mobile.ui.widget.GobikeButton
import dk.privifen.mobile.ui.widget.GobikeEditTextWithDescription
import dk.privifen.mobile.ui.widget.GobikeProgressBar

/**
 * The caller receives RESULT_OK only after a successful save and RESULT_CANCELED after an
 * unexpected error; back navigation uses the default result.
 */
class ChangeAddressActivity : BaseActivity() {

    @Inject
    lateinit var viewModel: ChangeAddressViewModel
    @Inject
    lateinit var responseErrorManager: FormErrorDisplay
    @Inject
    lateinit var authRepository: Session

    private val logger = LoggerFactory.create(ChangeAddressActivity::class.java)

    /**
     * Filled once in onCreate, before the adapter that lists these countries is built.
     */
    private var countries = ArrayList<Country>()
    private val countryProvider = CountryList()

    // Views of change_address_activity
    private val change_address_confirm: GobikeButton by lazy { findViewById<GobikeButton>(R.id.change_address_confirm) }
    /**
     * Each lazy lookup resolves on first access, so these views may only be read after
     * setContentView has run in onCreate.
     */
    private val change_address_progress: GobikeProgressBar by lazy { findViewById<GobikeProgressBar>(R.id.change_address_progress) }
    private val change_address_residence_country: AutoCompleteTextView by lazy { findViewById<AutoCompleteTextView>(R.id.change_address_residence_country) }
    private val change_address_residence_district_province: GobikeEditTextWithDescription by lazy { findViewById<GobikeEditTextWithDescription>(R.id.change_address_residence_district_province) }
    private val change_address_residence_city: GobikeEditTextWithDescription by lazy { findViewById<GobikeEditTextWithDescription>(R.id.change_address_residence_city) }
    private val change_address_residence_zipcode: GobikeEditTextWithDescription by lazy { findViewById<GobikeEditTextWithDescription>(R.id.change_address_residence_zipcode) }
    private val change_address_residence_address_street: GobikeEditTextWithDescription by lazy { findViewById<GobikeEditTextWithDescription>(R.id.change_address_residence_address_street) }
    private val change_address_residence_address_street_number: GobikeEditTextWithDescription by lazy { findViewById<GobikeEditTextWithDescription>(R.id.change_address_residence_address_street_number) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.change_address_activity)

        // Countries are loaded before createCountryAdapter at the adapter step, which wraps this
        // same list.
        countries.addAll(countryProvider.loadCountries(this) as ArrayList<Country>)

        // Must run before any use of viewModel, responseErrorManager or authRepository; reading an
        // uninitialized lateinit property throws.
        activitySubcomponent.inject(this)

        val popup: ViewGroup = window.decorView.findViewById(android.R.id.content)
        // The error display is attached to the activity's root content view, where server field
        // errors from the confirm flow are rendered.
        responseErrorManager.bindLayout(popup)

        // The observer follows this activity's lifecycle; a null value counts as invalid, so
        // confirm stays disabled until the view model reports true.
        viewModel.formValid.observe(this, object : Observer<Boolean> {
            override fun onChanged(isValid: Boolean?) {
                change_address_confirm.isEnabled = isValid ?: false
            }
        })

        // Posting defers the cursor move until after onCreate, so it runs after the country text
        // is prefilled below; for "Denmark" the cursor lands at position 7.
        change_address_residence_country.post(object : Runnable {
            override fun run() {
                change_address_residence_country.setSelection(change_address_residence_country.length())
            }
        })

        change_address_residence_country.requestFocus()
        ViewUtils.showKeyboardDelayed(change_address_residence_country)

        // Prefilling happens before any watcher is attached, so these values reach the view model
        // only after the user's first edit. A missing user or addressInfo yields null here.
        change_address_residence_country.setText(authRepository.getUser()?.addressInfo?.country)
        change_address_residence_district_province.setText(authRepository.getUser()?.addressInfo?.districtName)
        change_address_residence_city.setText(authRepository.getUser()?.addressInfo?.city)
        change_address_residence_zipcode.setText(authRepository.getUser()?.addressInfo?.zipCode)
        change_address_residence_address_street.setText(authRepository.getUser()?.addressInfo?.street)
        change_address_residence_address_street_number.setText(authRepository.getUser()?.addressInfo?.streetBuildingIdentifier)

        change_address_residence_country.setAdapter(createCountryAdapter())

        // Every field change pushes the current content of all address fields to the view model
        change_address_residence_country.addTextChangedListener(object : SimpleTextWatcher() {
            // Every field's watcher sends all six values, so the view model always holds the whole
            // address whichever field changed. The country field is read through text, the other
            // fields through userInput.
            override fun afterTextChanged(editable: Editable?) {
                viewModel.setCountry(editable.toString())
                viewModel.setDistrictName(change_address_residence_district_province.userInput)
                viewModel.setCity(change_address_residence_city.userInput)
                viewModel.setZipCode(change_address_residence_zipcode.userInput)
                viewModel.setStreet(change_address_residence_address_street.userInput)
                viewModel.setStreetBuildingIdentifier(change_address_residence_address_street_number.userInput)
            }
        })

        // Same snapshot pattern as the country watcher, with this field's new text taken from the
        // editable.
        change_address_residence_district_province.setTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                viewModel.setDistrictName(editable.toString())
                viewModel.setCountry(change_address_residence_country.text.toString())
                viewModel.setCity(change_address_residence_city.userInput)
                viewModel.setZipCode(change_address_residence_zipcode.userInput)
                viewModel.setStreet(change_address_residence_address_street.userInput)
                viewModel.setStreetBuildingIdentifier(change_address_residence_address_street_number.userInput)
            }
        })

        change_address_residence_city.setTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                viewModel.setCity(editable.toString())
                viewModel.setCountry(change_address_residence_country.text.toString())
                viewModel.setDistrictName(change_address_residence_district_province.userInput)
                viewModel.setZipCode(change_address_residence_zipcode.userInput)
                viewModel.setStreet(change_address_residence_address_street.userInput)
                viewModel.setStreetBuildingIdentifier(change_address_residence_address_street_number.userInput)
            }
        })

        change_address_residence_zipcode.setTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                viewModel.setZipCode(editable.toString())
                viewModel.setCountry(change_address_residence_country.text.toString())
                viewModel.setDistrictName(change_address_residence_district_province.userInput)
                viewModel.setCity(change_address_residence_city.userInput)
                viewModel.setStreet(change_address_residence_address_street.userInput)
                viewModel.setStreetBuildingIdentifier(change_address_residence_address_street_number.userInput)
            }
        })

        change_address_residence_address_street.setTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                viewModel.setStreet(editable.toString())
                viewModel.setCountry(change_address_residence_country.text.toString())
                viewModel.setDistrictName(change_address_residence_district_province.userInput)
                viewModel.setCity(change_address_residence_city.userInput)
                viewModel.setZipCode(change_address_residence_zipcode.userInput)
                viewModel.setStreetBuildingIdentifier(change_address_residence_address_street_number.userInput)
            }
        })

        // Last of the six watchers; a field added to the form needs a setter call in each of them
        // to keep the snapshot complete.
        change_address_residence_address_street_number.setTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                viewModel.setStreetBuildingIdentifier(editable.toString())
                viewModel.setCountry(change_address_residence_country.text.toString())
                viewModel.setDistrictName(change_address_residence_district_province.userInput)
                viewModel.setCity(change_address_residence_city.userInput)
                viewModel.setZipCode(change_address_residence_zipcode.userInput)
                viewModel.setStreet(change_address_residence_address_street.userInput)
            }
        })

        change_address_confirm.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                // The click is tracked before the request starts, so it is logged even if the
                // request fails.
                analyticsLogger.trackEvent(analyticsScreenName, ButtonName.CONFIRM.key)
                // The progress bar is hidden again on both outcomes, in the error handler and in
                // finishWithSuccess.
                change_address_progress.visibility = View.VISIBLE
                // The subscription goes into the inherited disposables. The request runs on the IO
                // scheduler and its result is delivered on the main thread, so the handlers can
                // touch views.
                disposables.add(viewModel.changeAddress().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(object : io.reactivex.functions.Consumer<Any> {
                        override fun accept(any: Any) {
                            logger.log("Address is successfully changed")
                            finishWithSuccess()
                        }
                    }, object : io.reactivex.functions.Consumer<Throwable> {
                        override fun accept(throwable: Throwable) {
                            logger.logError("Error when change address. " + throwable.message)

                            change_address_progress.visibility = View.GONE

                            // A ResponseStatusException carries the server's validation errors;
                            // they are shown on the form and the activity stays open for
                            // correction.
                            if (throwable is ResponseStatusException) {
                                responseErrorManager.showErrors(throwable.responseStatus.errors)
                            } else {
                                // Any other failure ends the screen with a toast and
                                // RESULT_CANCELED.
                                finishWithError()
                            }
                        }
                    }))
            }
        })
    }

    /**
     * Builds the dropdown adapter for the country field from the list loaded in onCreate.
     */
    private fun createCountryAdapter(): CountryAdapter {
        return CountryAdapter(this, countries)
    }

    /**
     * Hides progress, confirms with a toast and returns RESULT_OK to the caller.
     */
    private fun finishWithSuccess() {
        change_address_progress.visibility = View.GONE
        showToast(getString(R.string.component_toast_address_changed_message))
        setResult(RESULT_OK)
        finish()
    }

    /**
     * The progress bar is already hidden by the error handler before this is called.
     */
    private fun finishWithError() {
        showToast(getString(R.string.component_toast_unexpected_message))
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Key used as the screen name for the confirm and back analytics events.
     */
    override val analyticsScreenName: String get() = ScreenName.CHANGE_ADDRESS_ACTIVITY.key

    /**
     * Back is tracked before the default handling closes the screen.
     */
    override fun onBackPressed() {
        analyticsLogger.trackEvent(analyticsScreenName, ButtonName.BACK.key)
        super.onBackPressed()
    }
}
