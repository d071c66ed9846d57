/*
 * Inflates a guider panel with a title, a subtitle and an optional icon, fills them from XML
 * attributes, and lets the two texts be replaced later through setTitleText and setSubtitleText.
 * Child views are found through findCachedViewById and kept in viewCache.
 */
package dk.privifen.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.Styleables;
import dk.privifen.mobile.ui.ViewUtilsKt;

import java.util.HashMap;

public final class VaimooGuiderView extends RelativeLayout {
    private HashMap viewCache;

    public VaimooGuiderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.vaimoo_guider, this, true);

        // The styleable indices are 2 for the title, 1 for the subtitle and 0 for the drawable.
        // The array is recycled in the finally block even if a read throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, Styleables.VaimooGuiderView, 0, 0);
        try {
            final String title = typedArray.getString(2);
            final String subtitle = typedArray.getString(1);
            final Drawable drawable = typedArray.getDrawable(0);
            TextView vaimoo_guider_title = (GobikeTextView) findCachedViewById(ResourceIds.vaimoo_guider_title);
            // A missing text attribute yields null, which setText shows as empty text.
            vaimoo_guider_title.setText(title);
            TextView vaimoo_guider_subtitle = (GobikeTextView) findCachedViewById(ResourceIds.vaimoo_guider_subtitle);
            vaimoo_guider_subtitle.setText(subtitle);
            // Without a drawable attribute, the icon keeps whatever image and visibility the
            // layout gives it. With one, the image is set and the icon is made visible through the
            // project helper.
            if (drawable != null) {
                ((ImageView) findCachedViewById(ResourceIds.vaimoo_guider_icon)).setImageDrawable(drawable);
                ImageView vaimoo_guider_icon = (ImageView) findCachedViewById(ResourceIds.vaimoo_guider_icon);
                ViewUtilsKt.setVisible$default(vaimoo_guider_icon, true, 0, 2, null);
            }
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Memoises child lookups by id in viewCache, created on first use. An id that resolves to null
     * is looked up again on each call.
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

    public final void setSubtitleText(String subtitle) {
        TextView vaimoo_guider_subtitle = (GobikeTextView) findCachedViewById(ResourceIds.vaimoo_guider_subtitle);
        vaimoo_guider_subtitle.setText(subtitle);
    }

    public final void setTitleText(String title) {
        TextView vaimoo_guider_title = (GobikeTextView) findCachedViewById(ResourceIds.vaimoo_guider_title);
        vaimoo_guider_title.setText(title);
    }
}
