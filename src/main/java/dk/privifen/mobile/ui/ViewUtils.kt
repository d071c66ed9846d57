/*
 * Static helpers that enable groups of views and show or hide the soft keyboard through the system
 * InputMethodManager.
 */
package dk.privifen.mobile.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import dk.privifen.mobile.ui.widget.GobikeButton

object ViewUtils {

    // Enables or disables the direct children of the group and the given buttons
    fun setEnabledRecursive(enabled: Boolean, viewGroup: ViewGroup, vararg buttons: GobikeButton) {
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            // Setting a child's enabled state does not pass down to that child's own children, so
            // nested views keep their state.
            child.isEnabled = enabled
        }
        for (button in buttons)
            button.isEnabled = enabled
    }

    fun showKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun showKeyboardDelayed(view: View) {
        // The request runs on the view's thread after 300 ms, which gives the view time to be laid
        // out and focused first.
        view.postDelayed(ShowKeyboardRunnable(view), 300)
    }

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Works through the view's window token, so the view must be attached to a window for the
        // keyboard to be hidden.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

}
