// Stand-in for com.google.android.gms.maps.model.Gap of play-services-maps (see README, "Stand-ins").
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    public final float length;

    public Gap(float length) {
        super("gap", length);
        this.length = length;
    }
}
