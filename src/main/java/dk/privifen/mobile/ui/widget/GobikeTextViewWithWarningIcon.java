/*
 * A GobikeTextView that can show one icon on its right side, given as a drawable resource id, and
 * remove it again.
 */
package dk.privifen.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

public final class GobikeTextViewWithWarningIcon extends GobikeTextView {
    public GobikeTextViewWithWarningIcon(Context context) {
        super(context);
    }

    public GobikeTextViewWithWarningIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GobikeTextViewWithWarningIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces all four compound drawables, so only the right one remains, drawn at its intrinsic
     * size.
     */
    public final void setWarningIcon(int iconRes) {
        setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), iconRes), null);
    }

    /**
     * Clears every compound drawable, not only the warning icon.
     */
    public final void clearWarningIcon() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
}
