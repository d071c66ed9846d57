/*
 * Inflates a banner layout into this RelativeLayout and fills its title, subtitle, start icon and
 * end icon from XML attributes read once in the constructor. After that, only the title and
 * subtitle can be replaced, through the two setters. Every child lookup goes through
 * findCachedView, which searches the view tree for each id once and then serves the view from a
 * lazily created map.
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

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.Styleables;

import java.util.HashMap;

public final class BannerView extends RelativeLayout {
    /**
     * Created on the first lookup and maps a view id to the view found for it. A null result is
     * stored too, but get then returns null, so that id is searched again on the next call.
     */
    private HashMap viewCache;

    public BannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Attaching to this view makes the banner's children its own, so findViewById in
        // findCachedView can reach them.
        LayoutInflater.from(context).inflate(R.layout.banner, this, true);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, Styleables.BannerView, 0, 0);
        try {
            // Indexes follow the Styleables.BannerView array: 3 is the title, 2 the subtitle, 1
            // the start icon and 0 the end icon. An attribute left out of the XML yields null,
            // which is passed on to the view as is.
            String titleText = typedArray.getString(3);
            String subtitleText = typedArray.getString(2);
            Drawable drawableStartIcon = typedArray.getDrawable(1);
            Drawable drawableEndIcon = typedArray.getDrawable(0);
            GobikeTextView gobikeTextView = (GobikeTextView) findCachedView(ResourceIds.banner_title);
            gobikeTextView.setText(titleText);
            GobikeTextView gobikeTextView2 = (GobikeTextView) findCachedView(ResourceIds.banner_subtitle);
            gobikeTextView2.setText(subtitleText);
            ((ImageView) findCachedView(ResourceIds.banner_start_icon)).setImageDrawable(drawableStartIcon);
            ((ImageView) findCachedView(ResourceIds.banner_end_icon)).setImageDrawable(drawableEndIcon);
        } finally {
            // Done in finally so the TypedArray is returned even when a cast or setter above
            // throws.
            typedArray.recycle();
        }
    }

    // Looks up views by id once and keeps them for later calls.
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(i);
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    public final void setSubtitleText(String str) {
        GobikeTextView gobikeTextView = (GobikeTextView) findCachedView(ResourceIds.banner_subtitle);
        gobikeTextView.setText(str);
    }

    public final void setTitleText(String str) {
        GobikeTextView gobikeTextView = (GobikeTextView) findCachedView(ResourceIds.banner_title);
        gobikeTextView.setText(str);
    }

}
