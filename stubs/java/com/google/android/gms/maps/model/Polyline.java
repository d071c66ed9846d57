// Stand-in for com.google.android.gms.maps.model.Polyline of play-services-maps (see README, "Stand-ins").
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line on a stand-in GoogleMap, kept as its points, colour, width and pattern. */
public final class Polyline {
    private final List<Polyline> owner;
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final boolean geodesic;
    private List<PatternItem> pattern;

    /** Made by GoogleMap.addPolyline; the map's list of polylines holds it until remove(). */
    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
        this.width = options.width;
        this.geodesic = options.geodesic;
        this.owner = owner;
        owner.add(this);
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }

    public void setPattern(List<PatternItem> pattern) {
        this.pattern = pattern == null ? null : new ArrayList<>(pattern);
    }

    public void remove() {
        owner.remove(this);
    }

    @Override
    public String toString() {
        return "Polyline{" + points.size() + " points, color=#" + Integer.toHexString(color) + ", width=" + width
                + ", geodesic=" + geodesic + ", pattern=" + pattern + "}";
    }
}
