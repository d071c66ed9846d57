/*
 * Shows a modal info dialog built from a Bundle that the nested Builder checks and writes. The
 * Bundle holds the title, message, icon, up to three buttons and an optional extra layout.
 * onCreateView applies the cancelable flag and inflates the layout. onViewCreated then reads the
 * Bundle back, fills the text, icon and buttons, and connects every CheckBox in the extra layout
 * to the OnViewClickListener. Button taps and cancellation are passed, with the stored code, to a
 * DialogButtonListener taken from setCallback or from an attaching Activity that implements it,
 * and every tap then dismisses the dialog.
 */
package dk.privifen.mobile.ui

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.vaimoo.privifen.R
import dk.privifen.mobile.ResourceIds
import dk.privifen.mobile.h.logging.LoggerFactory
import dk.privifen.mobile.ui.widget.GobikeButton
import dk.privifen.mobile.ui.widget.GobikeTextView
import dk.privifen.mobile.ui.widget.UnderlineTextButton

class InfoDialog : DialogFragment(), View.OnClickListener {

    /**
     * Checked with isInitialized before each use, because it may never be set; without it a tap
     * only logs a warning and still dismisses.
     */
    private lateinit var callback: DialogButtonListener

    /**
     * Read each time a check box changes, so it can be set before or after the view exists; while
     * it is null, changes are dropped.
     */
    private var checkListener: OnViewClickListener? = null

    /**
     * Builder always writes CODE, so a dialog built without setCode reports NO_DIALOG_CODE (1000)
     * to every callback.
     */
    private var code: Int = NO_DIALOG_CODE

    private val logger = LoggerFactory.getLogger(InfoDialog::class.java)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The no-title feature has to be requested before the dialog receives its content, which
        // happens after this method returns.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        arguments?.let {
            // This is DialogFragment's own setCancelable, not the Builder's; without arguments the
            // fragment keeps its default.
            super.setCancelable(it.getBoolean(CANCELABLE))
        }
        return inflater.inflate(R.layout.info_dialog_fragment, container, false)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // A listener passed to setCallback before attachment wins; the Activity is only a
        // fallback.
        if (activity is DialogButtonListener && !::callback.isInitialized) {
            callback = activity
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            // The title and message builders throw IllegalArgumentException for a Bundle that has
            // neither form of a field, and the message builder calls requireView, so it can run
            // only once the view exists, as it does here.
            val msg = buildMessage(it)
            val title = buildTitle(it)
            // Kept in a field so that onClick and onCancel, which run later without the Bundle,
            // report the same code.
            code = it.getInt(CODE, NO_DIALOG_CODE)

            val titleTextView: GobikeTextView = view.findViewById(ResourceIds.title)
            titleTextView.text = title

            val messageTextView: GobikeTextView = view.findViewById(ResourceIds.message)
            messageTextView.text = msg

            setupExtraView2(it)
            setupRecommendedButton(it)
            setupFirstAlternativeButton(it)
            setupSecondAlternativeButton(it)
            // The fallback icon applies only to Bundles not made by Builder, since toBundle always
            // writes ICON.
            val icon = ContextCompat.getDrawable(view.context, it.getInt(ICON, R.drawable.ic_warning))
            view.findViewById<ImageView>(ResourceIds.icon).setImageDrawable(icon)
        }
    }

    /**
     * Runs for back presses or outside touches when the dialog is cancelable; button taps call
     * dismiss instead, so they report only their own callback.
     */
    override fun onCancel(di: DialogInterface) {
        super.onCancel(di)
        if (::callback.isInitialized) {
            callback.onDialogCancelled(code)
        }
    }

    override fun onClick(view: View?) {
        when {
            ::callback.isInitialized -> {
                when (view?.id) {
                    R.id.firstAlternativeButton -> {
                        callback.onDialogDismissed(code)
                    }
                    R.id.secondAlternativeButton -> {
                        callback.onNegativeButtonClicked(code)
                    }
                    R.id.recommendedButton -> {
                        callback.onPositiveButtonClicked(code)
                    }
                }
            }
            else -> logger.warn("Activity that uses InfoDialog doesn't implement InfoDialogClickCallback")
        }
        // Dismisses whether or not a listener exists, and also for a view whose id matches no
        // branch.
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Assumes the fragment is shown as a dialog with a window, because the !! operators throw
        // otherwise; the dialog is stretched to full width with a height that fits its content.
        val attributes = dialog!!.window!!.attributes
        attributes.width = width
        attributes.height = height
        dialog!!.window!!.attributes = attributes
    }

    /**
     * An id takes precedence over a string, so a Bundle holding both titleId R.string.a and title
     * "b" shows the resource text.
     */
    private fun buildTitle(arg: Bundle): SpannableString =
        SpannableString(when {
            arg.containsKey(TITLE_ID) -> getString(arg.getInt(TITLE_ID))
            arg.containsKey(TITLE) -> arg.getString(TITLE)
            else -> throw IllegalArgumentException("There is no title provided")
        })

    /**
     * Precedence is resource id, then plain string, then spannable; a Bundle holding both message
     * and spannableMessage shows the plain text.
     */
    private fun buildMessage(arg: Bundle): SpannableString =
        SpannableString(when {
            arg.containsKey(MESSAGE_ID) -> getString(arg.getInt(MESSAGE_ID))
            arg.containsKey(MESSAGE) -> arg.getString(MESSAGE)
            // Link clicks are enabled only in this branch, so the spannable message keeps working
            // links only when no other message form is present.
            arg.containsKey(SPANNABLE_MESSAGE) -> {
                // Spannable messages may contain clickable links
                val tv = requireView().findViewById<GobikeTextView>(ResourceIds.message)
                tv.movementMethod = LinkMovementMethod.getInstance()
                arg.getCharSequence(SPANNABLE_MESSAGE)
            }
            else -> throw IllegalArgumentException("There is no message provided")
        })

    /**
     * Collects options with -1 sentinels for values that were not set; build checks them and packs
     * them into the fragment's arguments.
     */
    class Builder {

        private var titleId: Int = NO_TITLE
        private var title: String? = null
        private var message: String? = null
        private var spannableMessage: SpannableString? = null
        private var messageId: Int = NO_MESSAGE
        private var recommendedButtonTitleId: Int = NO_BUTTON_TITLE
        private var alternative1ButtonTitleId: Int = NO_BUTTON_TITLE
        private var alternative2ButtonTitleId: Int = NO_BUTTON_TITLE
        private var code: Int = NO_DIALOG_CODE
        private var iconId: Int = NO_ICON_ID
        private var cancelable: Boolean = true
        private var extraViewId = NO_EXTRA_VIEW

        fun setTitleId(titleId: Int): Builder {
            this.titleId = titleId
            return this
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setMessageId(messageId: Int): Builder {
            this.messageId = messageId
            return this
        }

        fun setAlternative1ButtonTitleId(id: Int) : Builder {
            this.alternative1ButtonTitleId = id
            return this
        }

        fun setAlternative2ButtonTitleId(id: Int) : Builder {
            this.alternative2ButtonTitleId = id
            return this
        }

        fun setRecommendedButtonTitleId(id: Int) : Builder {
            this.recommendedButtonTitleId = id
            return this
        }

        fun setCode(code: Int): Builder {
            this.code = code
            return this
        }

        fun setIconId(id: Int): Builder {
            this.iconId = id
            return this
        }

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setSpannableMessage(spannableMessage: SpannableString): Builder {
            this.spannableMessage = spannableMessage
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setExtraViewId(id: Int): Builder {
            extraViewId = id
            return this
        }

        // Names the screens call the setters by. The positive button is the recommended one, the
        // dismiss button the first alternative (onDialogDismissed) and the negative button the
        // second alternative (onNegativeButtonClicked), as onClick reports them.
        fun setTitle(titleId: Int): Builder = setTitleId(titleId)

        fun setMessage(messageId: Int): Builder = setMessageId(messageId)

        fun setIcon(id: Int): Builder = setIconId(id)

        fun setPositiveButton(id: Int): Builder = setRecommendedButtonTitleId(id)

        fun setPositiveButtonLabel(id: Int): Builder = setRecommendedButtonTitleId(id)

        fun setDismissButton(id: Int): Builder = setAlternative1ButtonTitleId(id)

        fun setNegativeButton(id: Int): Builder = setAlternative2ButtonTitleId(id)

        // The upload dialog's abort button reports onDialogDismissed, like the dismiss button.
        fun setNegativeButtonLabel(id: Int): Builder = setAlternative1ButtonTitleId(id)

        // Like setDialogId and setType, this writes the same single code, so whichever of them is
        // called last decides the value.
        fun setRequestCode(code: Int): Builder = setCode(code)

        fun setDialogId(code: Int): Builder = setCode(code)

        fun setType(code: Int): Builder = setCode(code)

        fun setExtraView(id: Int): Builder = setExtraViewId(id)

        fun build(): InfoDialog {
            // Throws before any fragment is created, so a half-configured dialog is never
            // returned.
            validate()
            val dialog = InfoDialog()
            dialog.arguments = toBundle()
            return dialog
        }

        // A title, a message and an icon are required
        private fun validate() {
            when {
                // Because this is a when, only the first missing field is reported; empty strings
                // count as missing, just as toBundle leaves them out.
                this.titleId == NO_TITLE && title.isNullOrEmpty() -> throw IllegalArgumentException("You have to provide an titleId")
                this.messageId == NO_MESSAGE && spannableMessage.isNullOrEmpty() && message.isNullOrEmpty() -> throw IllegalArgumentException(
                    "You have to provide a message"
                )
                this.iconId == NO_ICON_ID -> throw IllegalArgumentException("You have to provide an iconId")
            }
        }

        // Writes a key only for options that were set, so the dialog side can use containsKey to
        // tell which option was chosen. Icon, code and cancelable are always written.
        private fun toBundle(): Bundle {
            val bundle = Bundle()
            if (this.titleId != NO_TITLE) {
                bundle.putInt(TITLE_ID, this.titleId)
            }
            if (title?.isNotEmpty() == true) {
                bundle.putString(TITLE, title)
            }
            if (this.messageId != NO_MESSAGE) {
                bundle.putInt(MESSAGE_ID, this.messageId)
            }

            if(message?.isNotEmpty() == true) {
                bundle.putString(MESSAGE, this.message)
            }

            bundle.putInt(ICON, this.iconId)
            bundle.putInt(CODE, this.code)

            if (spannableMessage?.isNotEmpty() == true) {
                bundle.putCharSequence(SPANNABLE_MESSAGE, this.spannableMessage)
            }

            if(this.recommendedButtonTitleId != NO_BUTTON_TITLE) {
                bundle.putInt(RECOMMENDED_BUTTON_TITLE, this.recommendedButtonTitleId)
            }
            if(this.alternative1ButtonTitleId != NO_BUTTON_TITLE) {
                bundle.putInt(ALTERNATIVE_BUTTON_1_TITLE, this.alternative1ButtonTitleId)
            }
            if(this.alternative2ButtonTitleId != NO_BUTTON_TITLE) {
                bundle.putInt(ALTERNATIVE_BUTTON_2_TITLE, this.alternative2ButtonTitleId)
            }
            bundle.putBoolean(CANCELABLE, cancelable)

            if (extraViewId != NO_EXTRA_VIEW)
                bundle.putInt(EXTRA_VIEW_ID, extraViewId)
            return bundle
        }
    }

    private fun setupFirstAlternativeButton(arg:Bundle) {
        // The click listener is registered even when the button is then hidden, so hiding needs no
        // other change.
        requireView().findViewById<UnderlineTextButton>(ResourceIds.firstAlternativeButton)
            .setOnClickListener(this@InfoDialog)
        when {
            arg.containsKey(ALTERNATIVE_BUTTON_1_TITLE) -> {
                requireView().findViewById<UnderlineTextButton>(ResourceIds.firstAlternativeButton).text = getString(arg.getInt(ALTERNATIVE_BUTTON_1_TITLE))
            }
            else -> requireView().findViewById<LinearLayout>(ResourceIds.firstAlternativeButton).visibility = View.GONE
        }
    }

    private fun setupSecondAlternativeButton(arg:Bundle) {
        requireView().findViewById<UnderlineTextButton>(ResourceIds.secondAlternativeButton)
            .setOnClickListener(this@InfoDialog)
        when {
            arg.containsKey(ALTERNATIVE_BUTTON_2_TITLE) -> {
                requireView().findViewById<UnderlineTextButton>(ResourceIds.secondAlternativeButton).text = getString(arg.getInt(ALTERNATIVE_BUTTON_2_TITLE))
            }
            else -> requireView().findViewById<LinearLayout>(ResourceIds.secondAlternativeButton).visibility = View.GONE
        }
    }

    private fun setupExtraView2(bundle: Bundle) {
        if (bundle.containsKey(EXTRA_VIEW_ID)) {
            // Inflating with the container as root attaches the layout to the container and
            // returns the container, so the check box walk below starts at the container.
            val view = View.inflate(requireView().findViewById<FrameLayout>(ResourceIds.extraViewContainer).context, bundle.getInt(EXTRA_VIEW_ID), requireView().findViewById<FrameLayout>(ResourceIds.extraViewContainer))
            logger.debug("setupExtraView() $view")
            requireView().findViewById<FrameLayout>(ResourceIds.extraViewContainer).visibility = View.VISIBLE
            setupCheckBoxListeners(view)
        }
    }

    // Walks the inflated extra view and forwards check changes of every CheckBox
    private fun setupCheckBoxListeners(view: View) {
        // Recursion reaches nested layouts. For example, container → LinearLayout → two CheckBoxes
        // gives both boxes a listener, while an empty ViewGroup matches neither branch.
        if (view is ViewGroup && view.childCount > 0) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                logger.debug("setupExtraViewListener() $view ($i): $child")
                setupCheckBoxListeners(child)
            }
        } else if (view is CheckBox) {
            // Replaces any listener the box already had; only the button is forwarded, so the
            // receiver reads the checked state from it.
            view.setOnCheckedChangeListener { compoundButton, _ ->
                checkListener?.onExtraViewChange(compoundButton)
            }
        }
    }

    private fun setupRecommendedButton(bundle: Bundle) {
        requireView().findViewById<GobikeButton>(ResourceIds.recommendedButton).setOnClickListener(this)
        when {
            bundle.containsKey(RECOMMENDED_BUTTON_TITLE) -> {
                requireView().findViewById<GobikeButton>(ResourceIds.recommendedButton).text = getString(bundle.getInt(RECOMMENDED_BUTTON_TITLE))
            }
            else -> requireView().findViewById<GobikeButton>(ResourceIds.recommendedButton).visibility = View.GONE
        }
    }

    /**
     * Overwrites any earlier listener; when this is called before attachment, onAttach will not
     * replace it with the Activity.
     */
    fun setCallback(callback: DialogButtonListener) {
        this.callback = callback
    }

    fun setListener(listener: DialogButtonListener) = setCallback(listener)

    fun setButtonListener(listener: DialogButtonListener) = setCallback(listener)

    fun setExtraViewListener(checkListener: OnViewClickListener) {
        this.checkListener = checkListener
    }

    companion object {
        /**
         * Bundle keys shared by Builder.toBundle and the reading code in this class; both sides
         * must use the same names.
         */
        private const val TITLE_ID = "titleId"
        private const val TITLE = "title"
        private const val MESSAGE_ID = "messageId"
        private const val MESSAGE = "message"
        private const val SPANNABLE_MESSAGE = "spannableMessage"
        private const val ICON = "icon"
        private const val CODE = "code"
        private const val RECOMMENDED_BUTTON_TITLE = "recommendedBtnTitle"
        private const val ALTERNATIVE_BUTTON_1_TITLE = "alternative1BtnTitle"
        private const val ALTERNATIVE_BUTTON_2_TITLE = "alternative2BtnTitle"
        private const val CANCELABLE = "cancelable"
        private const val EXTRA_VIEW_ID = "extraViewId"

        /**
         * The -1 values mean "not set" in the Builder; NO_DIALOG_CODE is the code that callbacks
         * receive when none was given.
         */
        private const val NO_DIALOG_CODE = 1000
        private const val NO_TITLE = -1
        private const val NO_MESSAGE = -1
        private const val NO_BUTTON_TITLE = -1
        private const val NO_ICON_ID = -1
        private const val NO_EXTRA_VIEW = -1
    }

}
