@file:JvmName("ViewExtensions")

package dk.privifen.mobile.ui

import android.text.SpannableString
import android.view.View

// Extension forms of the ViewUtilsKt helpers for Kotlin callers. ViewUtilsKt is a Java file facade,
// and Kotlin cannot import its statics as extensions.

/**
 * Shows the view, or hides it with hiddenVisibility (GONE unless told otherwise).
 */
fun View.setVisible(visible: Boolean = true, hiddenVisibility: Int = View.GONE) =
    ViewUtilsKt.setVisible(this, visible, hiddenVisibility)

/**
 * Turns the first occurrence of linkLabel in this text into a link to linkUrl.
 */
fun String.createLinkedText(linkLabel: String, linkUrl: String): SpannableString =
    ViewUtilsKt.setupLinkedText(this, linkLabel, linkUrl)
