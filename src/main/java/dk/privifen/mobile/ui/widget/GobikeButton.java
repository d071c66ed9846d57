/*
 * Subclasses AppCompatButton without adding behavior. Its three constructors pass straight to the
 * superclass, so it can be built from code, from XML, or from XML with a default style attribute.
 */
package dk.privifen.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public final class GobikeButton extends androidx.appcompat.widget.AppCompatButton {
    public GobikeButton(Context context) {
        super(context);
    }

    public GobikeButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GobikeButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
