/*
 * A GobikeTextView that shows a right-hand chevron drawable while it is enabled and removes it
 * when disabled, by overriding setEnabled.
 */
package dk.privifen.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.vaimoo.privifen.R;

public final class GobikeTextViewWithClickSign extends GobikeTextView {
    public GobikeTextViewWithClickSign(Context context) {
        super(context);
    }

    public GobikeTextViewWithClickSign(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GobikeTextViewWithClickSign(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every call replaces all four compound drawables, so any left, top or bottom drawable set
     * elsewhere is lost; only the right slot ever holds an image.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // The chevron is only shown while the view is clickable.
        setCompoundDrawablesWithIntrinsicBounds(null, null, enabled ? ContextCompat.getDrawable(getContext(), R.drawable.ic_chevron_right_black) : null, null);
        super.setEnabled(enabled);
    }
}
