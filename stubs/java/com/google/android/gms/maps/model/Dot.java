// Stand-in for com.google.android.gms.maps.model.Dot of play-services-maps (see README, "Stand-ins").
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {
    public Dot() {
        super("dot", null);
    }
}
