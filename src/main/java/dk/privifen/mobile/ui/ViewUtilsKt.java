package dk.privifen.mobile.ui;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ProgressBar;

import kotlin.jvm.internal.Intrinsics;

public final class ViewUtilsKt {
    public static final void setVisible(View view, boolean z, int i) {
        Intrinsics.checkParameterIsNotNull(view, "$this$setVisible");
        // i is the visibility used when hidden, usually GONE or INVISIBLE.
        view.setVisibility(z ? View.VISIBLE : i);
    }

    // Applies the default arguments: visible and, when hidden, GONE.
    public static void setVisible$default(View view, boolean z, int i, int mask, Object marker) {
        // Mask bit 1 selects the default for z, and bit 2 selects the default for i.
        setVisible(view, (mask & 1) != 0 ? true : z, (mask & 2) != 0 ? View.GONE : i);
    }

    public static final void setProgressColor(ProgressBar progressBar, int colorRes) {
        Intrinsics.checkParameterIsNotNull(progressBar, "$this$setProgressColor");
        // BlendModeColorFilter exists only from API 29, so older versions use the PorterDuff mode.
        // SRC_IN keeps the drawable's shape and replaces its color.
        if (Build.VERSION.SDK_INT >= 29) {
            Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
            Intrinsics.checkExpressionValueIsNotNull(indeterminateDrawable, "indeterminateDrawable");
            indeterminateDrawable.setColorFilter(new BlendModeColorFilter(androidx.core.content.ContextCompat.getColor(progressBar.getContext(), colorRes), BlendMode.SRC_IN));
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(androidx.core.content.ContextCompat.getColor(progressBar.getContext(), colorRes), PorterDuff.Mode.SRC_IN);
        }
    }

    // Turns the first occurrence of the label into a link to the given url.
    public static final SpannableString setupLinkedText(String str, String link, String url) {
        Intrinsics.checkParameterIsNotNull(str, "$this$setupLinkedText");
        Intrinsics.checkParameterIsNotNull(link, "linkLabel");
        Intrinsics.checkParameterIsNotNull(url, "linkUrl");
        SpannableString spannableString = new SpannableString(str);
        // A result of -1 leaves the text without a link.
        if (kotlin.text.StringsKt.indexOf(str, link, 0, false) != -1) {
            // The span ends link.length() after its start: a start of 4 with the label "here" ends
            // at 8. Text inserted at either edge is not linked.
            spannableString.setSpan(new URLSpan(url), kotlin.text.StringsKt.indexOf(str, link, 0, false), kotlin.text.StringsKt.indexOf(str, link, 0, false) + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
