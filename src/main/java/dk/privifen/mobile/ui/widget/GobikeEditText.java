/*
 * Subclasses AppCompatEditText and adds no behavior of its own. Each of the three constructors
 * forwards to the matching superclass one, which covers creation from code, from XML, and from XML
 * with a default style attribute.
 */
package dk.privifen.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public final class GobikeEditText extends AppCompatEditText {
    public GobikeEditText(Context context) {
        super(context);
    }

    public GobikeEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GobikeEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
