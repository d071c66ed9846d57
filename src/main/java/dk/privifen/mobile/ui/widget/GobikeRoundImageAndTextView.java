/*
 * A text view that also shows its enabled state through opacity: setEnabled calls the framework
 * method, then sets alpha to full when enabled and 0.4 when disabled.
 */
package dk.privifen.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class GobikeRoundImageAndTextView extends AppCompatTextView {
    public GobikeRoundImageAndTextView(Context context) {
        super(context);
    }

    public GobikeRoundImageAndTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GobikeRoundImageAndTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Alpha applies to the whole view, so text and any drawables fade together.
        setAlpha(enabled ? 1.0f : 0.4f);
    }
}
