/*
 * Wraps a text field together with a label view that shows either a title in grey or an error in
 * the error colour. Styled XML attributes pick the input type, which chooses between two layouts
 * and decides whether the field is clearable; they also set IME options, hint and maximum length.
 * Any edit restores the title, so an error shown through onTagValueChanged or showError lasts only
 * until the user types. Outer code can follow the edits through textWatcher.
 */
package dk.privifen.mobile.ui.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.vaimoo.privifen.R
import dk.privifen.mobile.Styleables
import dk.privifen.mobile.h.logging.LoggerFactory
import dk.privifen.mobile.ui.SimpleTextWatcher
import dk.privifen.mobile.ui.widget.ClearableEditTextKt.makeClearableEditText

class GobikeEditTextWithDescription(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs),
        TaggedStringListener {
    lateinit var input: AppCompatEditText
        private set
    private lateinit var errorView: GobikeTextView
    private var title = ""

    var textWatcher: TextWatcher? = null

    /**
     * Called on every edit and from setTitle, so it also clears any error that was showing.
     */
    private fun resetTitle() {
        errorView.setTextColor(ContextCompat.getColor(context, R.color.grey_text_color))
        errorView.text = title
    }

    override fun onTagValueChanged(error: String) {
        errorView.setTextColor(ContextCompat.getColor(context, R.color.error_text_color))
        errorView.text = error
    }

    /** The name screens show an error by; the same as a tagged error arriving. */
    fun showError(error: String) = onTagValueChanged(error)

    private fun setupTextListener() {
        input.addTextChangedListener(object : SimpleTextWatcher() {
            // Only this callback and afterTextChanged reach textWatcher; beforeTextChanged is
            // never forwarded from here.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                resetTitle()

                textWatcher?.onTextChanged(charSequence, i, i2, i3)
            }

            override fun afterTextChanged(editable: Editable?) {
                textWatcher?.afterTextChanged(editable)
            }
        })
    }

    init {
        LoggerFactory.getLogger(GobikeEditTextWithDescription::class.java)


        val obtainStyledAttributes = context.theme.obtainStyledAttributes(attrs, Styleables.GobikeEditTextWithDescription, 0, 0)
        val title = obtainStyledAttributes.getString(1)


        if (title != null) {
            this@GobikeEditTextWithDescription.title = title
        }

        // The stored int is used as an index into InputType.values(), so it must be below the
        // number of constants; a missing attribute gives the first constant.
        val inputType = InputType.values()[obtainStyledAttributes.getInt(2, 0)]

        val imeOptions = obtainStyledAttributes.getInt(0, 0)
        val maxLength = obtainStyledAttributes.getInt(4, -2)
        val hint = obtainStyledAttributes.getString(3)
        obtainStyledAttributes.recycle()

        val isPinCode = inputType == InputType.PINCODE || inputType == InputType.DISCOUNT_CODE
        // Pin-code and discount-code fields use their own layout and skip the clear button and
        // hint; of the two, only the discount code takes input flags from its InputType.
        val layout = LayoutInflater.from(context).inflate(if (isPinCode) R.layout.pincode_input_with_error else R.layout.input_with_error, this, true)

        errorView = layout.findViewById(R.id.title_error_field)
        input = layout.findViewById(R.id.input_field)
        input.imeOptions = imeOptions
        if (!isPinCode) {
            makeClearableEditText(input, null, null)

            input.inputType = inputType.getInputFlags()
            input.hint = hint
        } else if (inputType == InputType.DISCOUNT_CODE) {
            input.inputType = inputType.getInputFlags()
        }

        // -2 means no max length was given; a non-positive value only removes existing length limits
        if (maxLength != -2) {
            // For a value of 10, any existing LengthFilter is dropped first and a single
            // LengthFilter(10) is added, so length filters never stack.
            var filters = input.filters.filterNot { it is InputFilter.LengthFilter }
            if (maxLength > 0) {
                filters = filters + InputFilter.LengthFilter(maxLength)
            }
            input.filters = filters.toTypedArray()
        }

        setupTextListener()

        errorView.text = this@GobikeEditTextWithDescription.title
    }


    /**
     * Only the inner field is enabled or disabled; super is not called, so the layout's own
     * enabled state does not change.
     */
    override fun setEnabled(isEnabled: Boolean) {
        input.isEnabled = isEnabled
    }

    fun getUserInput(): String {
        return input.text.toString()
    }

    /** The entered text, for Kotlin callers that read it as a property (Java: getUserInput()). */
    val userInput: String
        /**
         * Renamed on the JVM because its default getter name would clash with getUserInput().
         */
        @JvmName("userInputText") get() = getUserInput()

    /** Sets [textWatcher], for Kotlin callers that use the setter call (Java: setTextWatcher). */
    @JvmName("changeTextWatcher")
    fun setTextWatcher(watcher: TextWatcher?) {
        textWatcher = watcher
    }

    fun setText(text: String?) {
        input.setText(text)
    }

    fun setTitle(title: String?) {
        // A null title is stored as empty text, and the colour returns to grey even if an error
        // was being shown.
        this.title = title ?: ""
        resetTitle()
    }

    companion object
}
