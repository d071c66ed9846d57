/*
 * Inflates a table of trip facts and fills it from a TripDetails object in setTripDetails. Start
 * and end dates and station names are shown as the model returns them, while distance and price go
 * through AppUtils formatters with this view's context. A boolean XML attribute read at
 * construction decides whether the price-details icon is shown and whether the price label is
 * enabled.
 */
package dk.privifen.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.Styleables;
import dk.privifen.mobile.config.AppUtils;
import dk.privifen.mobile.model.TripDetails;

import java.util.HashMap;

public final class TripDetailsView extends TableLayout {
    private HashMap viewCache;

    public TripDetailsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.trip_details_view_layout, this, true);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, Styleables.TripDetailsView, 0, 0);
        try {
            // Read from index 0 of the styleable array; without the attribute the icon is gone and
            // the price label is disabled.
            final boolean showPriceDetails = typedArray.getBoolean(0, false);
            ImageView trip_details_price_details = (ImageView) findCachedViewById(ResourceIds.trip_details_price_details);
            trip_details_price_details.setVisibility(showPriceDetails ? View.VISIBLE : View.GONE);
            TextView trip_details_price = (GobikeTextView) findCachedViewById(ResourceIds.trip_details_price);
            trip_details_price.setEnabled(showPriceDetails);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Child lookups are memoised by id in viewCache, which is created on first use. Ids that
     * resolve to null are looked up again on each call.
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
     * All six labels are overwritten on every call; tripDetails must not be null.
     */
    public final void setTripDetails(TripDetails tripDetails) {
        TextView trip_details_start = (GobikeTextView) findCachedViewById(ResourceIds.trip_details_start);
        trip_details_start.setText(tripDetails.getStartedDateString());
        TextView trip_details_end = (GobikeTextView) findCachedViewById(ResourceIds.trip_details_end);
        trip_details_end.setText(tripDetails.getReturnedDateString());
        TextView trip_details_from = (GobikeTextView) findCachedViewById(ResourceIds.trip_details_from);
        trip_details_from.setText(tripDetails.getStartStationName());
        TextView trip_details_to = (GobikeTextView) findCachedViewById(ResourceIds.trip_details_to);
        trip_details_to.setText(tripDetails.getEndStationName());
        TextView trip_details_distance = (GobikeTextView) findCachedViewById(ResourceIds.trip_details_distance);
        AppUtils appUtils = AppUtils.instance;
        Context context = getContext();
        trip_details_distance.setText(appUtils.formatDistanceLabel(context, tripDetails.getDistance()));
        TextView trip_details_price = (GobikeTextView) findCachedViewById(ResourceIds.trip_details_price);
        AppUtils appUtils2 = AppUtils.instance;
        Context context2 = getContext();
        // The price uses the fixed pattern "#0.00" passed to formatMoney, and AppUtils decides how
        // that pattern is applied.
        trip_details_price.setText(appUtils2.formatMoney(context2, tripDetails.getTripPrice(), "#0.00"));
    }
}
