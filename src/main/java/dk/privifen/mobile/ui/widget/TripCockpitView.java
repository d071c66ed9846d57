/*
 * Inflates the trip cockpit layout and fills its labels from a CockpitDetails snapshot.
 * setTripCockpitDetail writes distance, battery autonomy, session cost, remaining credit and
 * average speed, and resets the assist level to "n/a". setAssistLevel writes only the assist
 * level. Both find their labels through findCachedViewById, which memoises each child lookup in
 * viewCache.
 */
package dk.privifen.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.config.AppUtils;
import dk.privifen.mobile.model.CockpitDetails;

import java.util.HashMap;

public final class TripCockpitView extends LinearLayout {
    private HashMap viewCache;

    public TripCockpitView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.cockpit_layout, this, true);
    }

    /**
     * Caches each lookup by id in viewCache, which is created on the first call. A null result is
     * stored but searched for again next time, because get then yields null.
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

    public final void setAssistLevel(String value) {
        TextView cockpit_assist_level = (GobikeTextViewWithClickSign) findCachedViewById(ResourceIds.cockpit_assist_level);
        cockpit_assist_level.setText(value);
    }

    /**
     * Because the assist level is overwritten with "n/a" here, a real value must be set with
     * setAssistLevel after this call, not before. cockpitDetails must not be null.
     */
    public final void setTripCockpitDetail(CockpitDetails cockpitDetails) {
        TextView cockpit_distance = (GobikeTextView) findCachedViewById(ResourceIds.cockpit_distance);
        cockpit_distance.setText(cockpitDetails.getTripDistance());
        TextView cockpit_battery_autonomy = (GobikeTextView) findCachedViewById(ResourceIds.cockpit_battery_autonomy);
        cockpit_battery_autonomy.setText(cockpitDetails.getBatteryAutonomy());
        TextView cockpit_assist_level = (GobikeTextViewWithClickSign) findCachedViewById(ResourceIds.cockpit_assist_level);
        cockpit_assist_level.setText("n/a");
        TextView cockpit_session_cost = (GobikeTextView) findCachedViewById(ResourceIds.cockpit_session_cost);
        cockpit_session_cost.setText(cockpitDetails.getPriceString());
        TextView cockpit_current_credit = (GobikeTextView) findCachedViewById(ResourceIds.cockpit_current_credit);
        cockpit_current_credit.setText(cockpitDetails.getRemainingCredit());
        TextView cockpit_speed_avg = (GobikeTextViewWithClickSign) findCachedViewById(ResourceIds.cockpit_speed_avg);
        // Average speed is the only field formatted here, through AppUtils; the other values are
        // passed to setText unchanged.
        cockpit_speed_avg.setText(AppUtils.instance.formatSpeed(cockpitDetails.getAvgSpeed(), false));
    }
}
