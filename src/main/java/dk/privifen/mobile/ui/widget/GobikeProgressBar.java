/*
 * A ProgressBar subclass that only forwards the three standard view constructors, giving layouts a
 * project-specific type with no added behaviour.
 */
package dk.privifen.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public final class GobikeProgressBar extends ProgressBar {
    public GobikeProgressBar(Context context) {
        super(context);
    }

    public GobikeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GobikeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
