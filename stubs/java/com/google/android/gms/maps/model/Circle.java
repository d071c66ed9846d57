// Stand-in for com.google.android.gms.maps.model.Circle of play-services-maps (see README, "Stand-ins").
package com.google.android.gms.maps.model;

/** A circle on a stand-in GoogleMap, kept as its centre, radius in metres, stroke and fill. */
public final class Circle {
    private final LatLng center;
    private final double radius;
    private final float strokeWidth;
    private final int strokeColor;
    private final int fillColor;

    /** Made by GoogleMap.addCircle. */
    public Circle(CircleOptions options) {
        if (options.center == null) {
            throw new IllegalArgumentException("center must not be null.");
        }
        if (options.radius < 0) {
            throw new IllegalArgumentException("radius must be non-negative: " + options.radius);
        }
        this.center = options.center;
        this.radius = options.radius;
        this.strokeWidth = options.strokeWidth;
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
    }

    public double getRadius() {
        return radius;
    }

    @Override
    public String toString() {
        return "Circle{center=" + center + ", radius=" + radius + "m, stroke=" + strokeWidth + "px #"
                + Integer.toHexString(strokeColor) + ", fill=#" + Integer.toHexString(fillColor) + "}";
    }
}
