/*
 * When run, shows the soft keyboard for the given view, so callers can post it to run later.
 */
package dk.privifen.mobile.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

internal class ShowKeyboardRunnable(private val view: View): Runnable {
    override fun run() {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
