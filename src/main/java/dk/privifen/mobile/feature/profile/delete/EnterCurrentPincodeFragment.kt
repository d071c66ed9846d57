/*
 * Asks for the current pincode before an account is deleted. It passes the input to an injected
 * presenter and shows the presenter's replies as inline errors, dialogs or navigation to the map.
 * newInstance stores the flow and comment as arguments, onCreate rejects a fragment without a
 * flow, and onViewCreated injects the presenter, wires the input, then hands flow and comment to
 * the presenter. The dialog codes 101 (confirm deletion), 102 (waiting for deletion) and 103
 * (can't proceed) select the branches in the DialogButtonListener callbacks; 103 gets no callback.
 */
package dk.privifen.mobile.feature.profile.delete

import android.os.Bundle
import android.text.Editable
import android.view.View
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import com.vaimoo.privifen.R
import dk.privifen.mobile.analytics.ButtonName
import dk.privifen.mobile.analytics.PopupName
import dk.privifen.mobile.analytics.ZoneType
import dk.privifen.mobile.ui.BaseActivity
import dk.privifen.mobile.ui.BaseFragment
import dk.privifen.mobile.ui.DialogButtonListener
import dk.privifen.mobile.ui.InfoDialog
import dk.privifen.mobile.ui.SimpleTextWatcher
import javax.inject.Inject
import dk.privifen.mobile.ui.widget.GobikeButton
import dk.privifen.mobile.ui.widget.GobikeEditTextWithDescription
import dk.privifen.mobile.ui.widget.GobikeTextView

class EnterCurrentPincodeFragment: BaseFragment(), DeleteProfileView, DialogButtonListener {

    override val layoutId: Int = R.layout.fragment_enter_current_pincode

    // Views of fragment_enter_current_pincode, looked up in the current view each time
    private val pincode: GobikeEditTextWithDescription get() = requireView().findViewById(R.id.pincode)
    private val confirm: GobikeButton get() = requireView().findViewById(R.id.confirm)
    private val progress: View get() = requireView().findViewById(R.id.progress)
    private val anchor1: GobikeTextView get() = requireView().findViewById(R.id.anchor1)
    private val anchor2: GobikeTextView get() = requireView().findViewById(R.id.anchor2)

    // Analytics screen name of the hosting activity
    private val hostPin get() = (activity as? BaseActivity)?.analyticsScreenName

    /**
     * Set only by the inject call in onViewCreated, so any use before that throws because the
     * property is lateinit.
     */
    @Inject
    lateinit var presenter: DeleteProfileActions

    companion object {

        enum class Flow {
            DELETE_ACCOUNT
        }

        /**
         * A null comment is stored as "", so the presenter gets an empty string rather than null
         * for fragments built here.
         */
        fun newInstance(flow: Flow, comment: String?): EnterCurrentPincodeFragment {
            val fragment = EnterCurrentPincodeFragment()
            val bundle = Bundle()
            bundle.putSerializable("flow", flow)
            bundle.putString("comment", comment ?: "")
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the presenter is touched further down in this method.
        fragmentSubcomponent.inject(this)
        val titleId = getString(R.string.view_verify_pincode_view_title)
        setActivityTitle(titleId)

        pincode.setTextWatcher(
                object: SimpleTextWatcher() {
                    override fun afterTextChanged(s: Editable?) {
                        // Confirm is enabled only while the field holds at least one character.
                        confirm.isEnabled = s != null && s.isNotEmpty()
                    }
                }
        )
        // Both controls are disabled so the pincode can't be sent twice while the presenter works.
        // They are enabled again by showError, by dismissing or cancelling dialog 101, or, for
        // confirm alone, by showMessageResId.
        confirm.setOnClickListener {
            analyticsLogger.logEvent(hostPin, ButtonName.DELETE_ACCOUNT.key)
            pincode.isEnabled = false
            confirm.isEnabled = false
            presenter.confirmPincode(pincode.getUserInput())
        }
        // onCreate has already ensured that the "flow" key exists.
        presenter.setDeleteType(arguments?.getSerializable("flow") as Flow)
        presenter.setComment(arguments?.getString("comment"))
    }

    override fun showError(errorText: String) {
        // Errors that arrive while the fragment is not resumed are dropped.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return
        }
        pincode.isEnabled = true
        // Clears the rejected pincode and shows the error text on the field itself.
        pincode.setText("")
        pincode.onTagValueChanged(errorText)
    }

    /**
     * A message id of 0 means no message: 0 opens the map on top, and any other id opens the map
     * with that message as a dialog. Nothing happens when the fragment has no context.
     */
    fun showErrorResId(errorResId: Int = 0) {
        context?.let {
            if (errorResId != 0) {
                navigator.openMapWithDialog(it, errorResId)
            } else {
                navigator.openMapOnTop(it)
            }
        }
    }

    // The presenter's navigateToMap: the map, with the message when one is given.
    override fun navigateToMap(messageResId: Int) = showErrorResId(messageResId)

    /**
     * Asks for a yes/no confirmation as dialog 101. Yes leads to presenter.sendReport through
     * onPositiveButtonClicked.
     */
    override fun showPincodeVerified() {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return
        }
        val infoDialogBuilder = InfoDialog.Builder()
        infoDialogBuilder.setTitleId(R.string.view_submit_pincode_popup_confirmation_title)
        infoDialogBuilder.setMessageId(R.string.view_submit_pincode_popup_confirmation_message)
        infoDialogBuilder.setIconId(R.drawable.ic_warning)
        infoDialogBuilder.setCode(101)
        infoDialogBuilder.setRecommendedButtonTitleId(R.string.component_popup_button_yes)
        infoDialogBuilder.setAlternative1ButtonTitleId(R.string.component_popup_button_no)

        val dialog = infoDialogBuilder.build()
        dialog.setCallback(this)
        dialog.show(parentFragmentManager, "dialog")
    }

    /**
     * Not guarded by the lifecycle, and shown without a callback, so closing dialog 103 triggers
     * no branch here.
     */
    override fun showMessageResId(messageResId: Int) {
        confirm.isEnabled = true
        val infoDialogBuilder = InfoDialog.Builder()
        infoDialogBuilder.setTitleId(R.string.component_popup_cant_procede_title)
        infoDialogBuilder.setMessageId(messageResId)
        infoDialogBuilder.setIconId(R.drawable.ic_warning)
        infoDialogBuilder.setCode(103)
        infoDialogBuilder.setRecommendedButtonTitleId(R.string.component_popup_button_dismiss)

        val dialog = infoDialogBuilder.build()
        dialog.show(parentFragmentManager, "dialog")
    }

    /**
     * Enforces creation through newInstance, which always puts "flow" in the arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments == null || !arguments!!.containsKey("flow")) {
            throw IllegalArgumentException("Please use newInstance method")
        }
    }

    /**
     * Maps the submit state onto the host's back button; this does nothing if the host is not a
     * DeleteProfileActivity.
     */
    override fun setSubmitEnabled(enabled: Boolean) {
        (activity as? DeleteProfileActivity)?.setBackEnabled(enabled)
    }

    override fun setLoading(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Builds three paragraphs separated by blank lines for the second label and relabels the
     * button for deletion.
     */
    override fun showDeleteAccountFlow() {
        val verifyPincode = StringBuilder()
        verifyPincode.append(getString(R.string.view_submit_pincode_label_pincode))
        verifyPincode.append("\n\n")
        verifyPincode.append(getString(R.string.view_submit_pincode_label_deleting_account))
        verifyPincode.append("\n\n")
        verifyPincode.append(getString(R.string.view_submit_pincode_label_new_account))

        anchor1.text = getString(R.string.view_submit_pincode_label_warning)
        anchor2.text = verifyPincode.toString()
        confirm.text = getString(R.string.component_button_delete_account_label)
    }

    override fun showInvalidCredentials(@StringRes messageId: Int) {
        showError(getString(messageId))
    }

    /**
     * Shows the "waiting for delete" dialog 102; leaving the screen happens only when that dialog
     * is closed.
     */
    override fun closeScreen() {
        val infoDialogBuilder = InfoDialog.Builder()
        infoDialogBuilder.setTitleId(R.string.view_submit_pincode_popup_waiting_for_delete_title)
        infoDialogBuilder.setMessageId(R.string.view_submit_pincode_popup_waiting_for_delete_message)
        infoDialogBuilder.setIconId(R.drawable.ic_clock)
        infoDialogBuilder.setCode(102)
        infoDialogBuilder.setRecommendedButtonTitleId(R.string.component_popup_button_dismiss)

        val dialog = infoDialogBuilder.build()
        dialog.setCallback(this)
        dialog.show(parentFragmentManager, "dialog")
    }

    /**
     * For 101, Yes sends the deletion report. For 102, the dismiss button opens the map with no
     * message, because showErrorResId defaults to 0.
     */
    override fun onPositiveButtonClicked(dialogId: Int) {
        when (dialogId) {
            101 -> {
                analyticsLogger.logEvent(PopupName.DELETE_ACCOUNT_CONFIRM.key, ButtonName.CONFIRM.key)
                presenter.sendReport()
            }
            102 -> {
                analyticsLogger.logEvent(PopupName.DELETE_ACCOUNT_SUCCESS.key, ButtonName.DISMISS.key)
                showErrorResId()
            }
        }
    }

    /**
     * Dismissing 101 (No) restores the inputs so the user can try again. Dismissal of 102 has no
     * branch here.
     */
    override fun onDialogDismissed(dialogId: Int) {
        when (dialogId) {
            101 -> {
                analyticsLogger.logEvent(PopupName.DELETE_ACCOUNT_CONFIRM.key, ButtonName.DISMISS.key)
                progress.visibility = View.GONE
                pincode.isEnabled = true
                confirm.isEnabled = true
            }
        }
    }

    /**
     * A tap outside a dialog acts like its button: for 101 like No, for 102 like dismiss, and each
     * is logged with the outside zone.
     */
    override fun onDialogCancelled(dialogId: Int) {
        when (dialogId) {
            101 -> {
                analyticsLogger.logEvent(PopupName.DELETE_ACCOUNT_CONFIRM.key, ZoneType.OUTSIDE.key)
                progress.visibility = View.GONE
                pincode.isEnabled = true
                confirm.isEnabled = true
            }
            102 -> {
                analyticsLogger.logEvent(PopupName.DELETE_ACCOUNT_SUCCESS.key, ZoneType.OUTSIDE.key)
                showErrorResId()
            }
        }
    }
}
