// Stand-in for com.google.android.gms.maps.model.Marker of play-services-maps (see README, "Stand-ins").
package com.google.android.gms.maps.model;

/**
 * A marker on a stand-in GoogleMap: a plain object with the values it was given. Its owner (the map)
 * is told when the marker is removed or its info window is shown.
 */
public final class Marker {
    /** The map side a marker reports to. */
    public interface Owner {
        void onRemove(Marker marker);

        void onShowInfoWindow(Marker marker);
    }

    private final Owner owner;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private boolean visible;
    private boolean removed;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options, Owner owner) {
        if (options.position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.owner = owner;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The real map shows a window only for a marker with a title; so does this one. */
    public void showInfoWindow() {
        if (!removed && visible && title != null) {
            owner.onShowInfoWindow(this);
        }
    }

    public void remove() {
        if (!removed) {
            removed = true;
            owner.onRemove(this);
        }
    }

    @Override
    public String toString() {
        return "Marker{position=" + position + ", title=" + title + ", snippet=" + snippet
                + ", anchor=(" + anchorU + "," + anchorV + "), visible=" + visible + ", icon=" + (icon != null) + "}";
    }
}
