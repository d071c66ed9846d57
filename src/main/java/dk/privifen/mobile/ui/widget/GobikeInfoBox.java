/*
 * Inflates a title-and-info layout into this row and fills it from XML attributes, or later
 * through setInfo and setInfoText. A coloured dot is drawn as the start compound drawable of the
 * title, or of the info line when there is no title; dotDrawableFor turns a colour index into that
 * drawable id. Child views are found through findCachedViewById, which memoises each lookup in
 * viewCache, so the layout must be inflated first, as the constructor does.
 */
package dk.privifen.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.Styleables;

import java.util.HashMap;

public final class GobikeInfoBox extends LinearLayout {
    private HashMap viewCache;

    public GobikeInfoBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.info_box, this, true);

        // Attributes are read at fixed indices of the styleable array: 2 is the title, 1 the info
        // text and 0 the colour. The array is recycled in the finally block even if a read throws.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, Styleables.GobikeInfoBox, 0, 0);
        try {
            final String title = typedArray.getString(2);
            final String info = typedArray.getString(1);
            // With no colour attribute the value is -1, which dotDrawableFor maps to 0, meaning no
            // dot.
            final int color = typedArray.getInt(0, -1);

            // Without a title the colour dot moves to the info line.
            if (title == null) {
                ((GobikeTextView) findCachedViewById(ResourceIds.info_box_title)).setVisibility(View.GONE);
                ((GobikeTextView) findCachedViewById(ResourceIds.info_box_info)).setCompoundDrawablesRelativeWithIntrinsicBounds(this.dotDrawableFor(color), 0, 0, 0);
            } else {
                TextView info_box_title = (GobikeTextView) findCachedViewById(ResourceIds.info_box_title);
                info_box_title.setText(title);
                ((GobikeTextView) findCachedViewById(ResourceIds.info_box_title)).setCompoundDrawablesRelativeWithIntrinsicBounds(this.dotDrawableFor(color), 0, 0, 0);
            }

            // An absent info attribute hides the info line completely rather than leaving it
            // empty.
            if (info == null) {
                TextView info_box_info = (GobikeTextView) findCachedViewById(ResourceIds.info_box_info);
                info_box_info.setVisibility(View.GONE);
            } else {
                TextView info_box_info = (GobikeTextView) findCachedViewById(ResourceIds.info_box_info);
                info_box_info.setText(info);
            }
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Maps 0, 1 and 2 to the red, green and black dot drawables, and any other index to 0, which
     * the compound-drawable setters treat as no drawable. Callers pass either the raw attribute
     * value or an InfoBoxColor ordinal, so the enum's order must match these cases.
     */
    private final int dotDrawableFor(int colorIndex) {
        switch (colorIndex) {
            case 0:
                return R.drawable.ic_red_dot;
            case 1:
                return R.drawable.ic_green_dot;
            case 2:
                return R.drawable.ic_black_dot;
            default:
                return 0;
        }
    }

    /**
     * Returns a child view by id and caches it in viewCache, which is created on first use. A
     * lookup that finds nothing stores null, and because get then returns null again, that search
     * is repeated on every later call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View result = (View) this.viewCache.get(id);
        if (result == null) {
            result = findViewById(id);
            this.viewCache.put(id, result);
        }
        return result;
    }

    /**
     * Shows or hides the title and moves the dot to match, then hands the info text to
     * setInfoText. color must not be null, because its ordinal is read.
     */
    public final void setInfo(final String title, final String infoText, InfoBoxColor color) {
        TextView info_box_title = (GobikeTextView) findCachedViewById(ResourceIds.info_box_title);
        info_box_title.setVisibility(title == null ? View.GONE : View.VISIBLE);
        if (title == null) {
            ((GobikeTextView) findCachedViewById(ResourceIds.info_box_info)).setCompoundDrawablesRelativeWithIntrinsicBounds(this.dotDrawableFor(color.ordinal()), 0, 0, 0);
        } else {
            TextView info_box_title2 = (GobikeTextView) findCachedViewById(ResourceIds.info_box_title);
            info_box_title2.setText(title);
            ((GobikeTextView) findCachedViewById(ResourceIds.info_box_title)).setCompoundDrawablesRelativeWithIntrinsicBounds(this.dotDrawableFor(color.ordinal()), 0, 0, 0);
            ((GobikeTextView) findCachedViewById(ResourceIds.info_box_info)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }
        setInfoText(infoText);
    }

    public final void setInfoText(String infoText) {
        TextView info_box_info = (GobikeTextView) findCachedViewById(ResourceIds.info_box_info);
        // Hidden when the text is null or blank; the text itself is set either way.
        info_box_info.setVisibility(infoText != null && !kotlin.text.StringsKt.isBlank(infoText) ? View.VISIBLE : View.GONE);
        TextView info_box_info2 = (GobikeTextView) findCachedViewById(ResourceIds.info_box_info);
        info_box_info2.setText(infoText);
    }
}
