/*
 * A plain AppCompatTextView subclass with the three standard constructors; it is not final, and
 * the click-sign and warning-icon views extend it.
 */
package dk.privifen.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GobikeTextView extends AppCompatTextView {
    public GobikeTextView(Context context) {
        super(context);
    }

    public GobikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GobikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
