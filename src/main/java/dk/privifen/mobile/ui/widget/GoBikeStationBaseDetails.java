/*
 * Shows a dock station's name and address plus one counter, which shows either free docks or
 * available bikes depending on the marker style. The details block is visible only when there is a
 * station and it is selectable. bindStation$default supplies defaults for the style and selectable
 * through a bitmask. Views are found through the same once-per-id cache as the other widgets, and
 * config must be set before getConfig is called.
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
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.feature.map.MapMarkers.MarkerStyle;
import dk.privifen.mobile.model.DockStation;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class GoBikeStationBaseDetails extends LinearLayout {
    /**
     * Public so it can be assigned from outside; getConfig throws while it is still null.
     */
    public AppConfig config;
    private HashMap viewCache;

    public GoBikeStationBaseDetails(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.station_base_detail, this, true);
    }

    // Default-argument bridge: mask bit 2 defaults the marker tag, bit 4 defaults selectable.
    public static void bindStation$default(GoBikeStationBaseDetails details, DockStation station, MarkerStyle markerTag,
            boolean selectable, int mask, Object marker) {
        // The one-argument bindStation passes mask 6, which is 2|4. Both bits are set, so the tag
        // becomes AVAILABLE_BIKES and selectable becomes true. With mask 2 alone, the caller's
        // selectable value is kept.
        details.bindStation(station, (mask & 2) != 0 ? MarkerStyle.AVAILABLE_BIKES : markerTag,
                (mask & 4) != 0 ? true : selectable);
    }

    // Both defaults, as the station details panel binds it: available bikes, selectable.
    public final void bindStation(DockStation station) {
        bindStation$default(this, station, null, false, 6, null);
    }

    // Looks up views by id once and keeps them for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    public final void bindStation(DockStation station, MarkerStyle markerTag, boolean selectable) {
        TextView textView;

        LinearLayout detailsLayout = (LinearLayout) this.findCachedView(ResourceIds.station_details_station_details);
        // With a null station or selectable false, the block is GONE.
        detailsLayout.setVisibility(station != null && selectable ? VISIBLE : GONE);
        GobikeTextView nameView = (GobikeTextView) this.findCachedView(ResourceIds.station_details_station_name);
        // A null station writes null into the name and address.
        nameView.setText(station != null ? station.getName() : null);
        textView = (GobikeTextView) this.findCachedView(ResourceIds.station_details_station_address);
        textView.setText(station != null ? station.getAddress() : null);

        // A null markerTag makes this switch throw NullPointerException. Any style other than
        // these two leaves the label and count as they were.
        switch (markerTag) {
            case FREE_DOCKS:
                textView = (GobikeTextView) this.findCachedView(ResourceIds.station_details_counter_label);
                textView.setText(this.getContext().getString(R.string.view_ride_bottom_panel_label_free_docks));
                textView = (GobikeTextView) this.findCachedView(ResourceIds.station_details_bikes_count);
                String freeDocks = station != null ? station.getFreeDocksText() : null;
                textView.setText(freeDocks);
                break;
            case AVAILABLE_BIKES:
                textView = (GobikeTextView) this.findCachedView(ResourceIds.station_details_counter_label);
                textView.setText(this.getContext().getString(R.string.view_map_label_bikes));
                textView = (GobikeTextView) this.findCachedView(ResourceIds.station_details_bikes_count);
                Integer availableBikes = station != null ? station.getAvailableBikes() : null;
                textView.setText(String.valueOf(availableBikes));
        }

    }

    public final AppConfig getConfig() {
        AppConfig config = this.config;
        if (config == null) {
            // Mirrors an unset Kotlin lateinit property: reading before setConfig throws.
            Intrinsics.throwUninitializedPropertyAccessException("config");
        }

        return config;
    }

    public final void setConfig(AppConfig config) {
        this.config = config;
    }
}
