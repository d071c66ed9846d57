// Stand-in for com.google.android.gms.maps.UiSettings of play-services-maps (see README, "Stand-ins").
package com.google.android.gms.maps;

/** The map's UI switches, kept as plain values (the stand-in map draws no controls). */
public final class UiSettings {
    private boolean myLocationButtonEnabled = true;
    private boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        this.myLocationButtonEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        this.mapToolbarEnabled = enabled;
    }

    @Override
    public String toString() {
        return "UiSettings{myLocationButton=" + myLocationButtonEnabled + ", mapToolbar=" + mapToolbarEnabled + "}";
    }
}
