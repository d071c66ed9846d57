package dk.privifen.mobile.ui.widget.phoneinput

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.vaimoo.privifen.R
import dk.privifen.mobile.ResourceIds
import dk.privifen.mobile.ui.SimpleTextWatcher
import java.util.Locale

/**
 * A phone number field with a country picker (layout phone_input_layout). The number is read in
 * the picked country's format, so it may be typed without the calling code, and it is valid when
 * libphonenumber knows it as a number of that calling code. Every edit of the number and every
 * change of country is reported to the validation listener.
 *
 * The picker starts on the country of the default locale, or on the first country listed.
 */
class PhoneInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface ValidationListener {
        fun onValidationChanged(view: View, isValid: Boolean)
    }

    var validationListener: ValidationListener? = null

    private val phoneNumberUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
    private val countryList = CountryList()
    private val countryAdapter = CountrySpinnerAdapter(context)
    private val countrySpinner: Spinner
    private val phoneInput: EditText
    private var selectedCountry: Country? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.phone_input_layout, this, true)
        countrySpinner = findViewById(ResourceIds.phone_input_country_spinner)
        phoneInput = findViewById(ResourceIds.phone_input_phone)

        countryAdapter.addAll(countryList.loadCountries(context))
        countrySpinner.adapter = countryAdapter
        val localeIndex = countryList.indexOfIso(Locale.getDefault().country)
        selectCountry(if (localeIndex >= 0) localeIndex else 0)

        countrySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (countryAdapter.getItem(position) != selectedCountry) {
                    selectedCountry = countryAdapter.getItem(position)
                    notifyValidation()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        phoneInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                notifyValidation()
            }
        })
    }

    /**
     * The typed number when it is valid, otherwise null.
     */
    val phoneNumber: Phonenumber.PhoneNumber?
        get() {
            val country = selectedCountry ?: return null
            val number = try {
                phoneNumberUtil.parse(phoneInput.text.toString(), country.iso2.uppercase(Locale.ROOT))
            } catch (e: NumberParseException) {
                return null
            }
            return if (number.countryCode == country.dialCode && phoneNumberUtil.isValidNumber(number)) number else null
        }

    fun isValid(): Boolean = phoneNumber != null

    /**
     * Shows a stored number: picks the first country with the calling code (given with or without
     * "+") and puts the national number in the field. An unknown calling code keeps the country.
     */
    fun setPhoneNumber(phone: String, countryCode: String) {
        val dialCode = countryCode.trim().removePrefix("+").toIntOrNull()
        val index = if (dialCode != null) countryList.indexOfDialCode(dialCode) else -1
        if (index >= 0) {
            selectCountry(index)
        }
        phoneInput.setText(phone)
    }

    private fun selectCountry(index: Int) {
        if (index < countryAdapter.count) {
            selectedCountry = countryAdapter.getItem(index)
            countrySpinner.setSelection(index)
        }
    }

    private fun notifyValidation() {
        validationListener?.onValidationChanged(this, isValid())
    }
}
