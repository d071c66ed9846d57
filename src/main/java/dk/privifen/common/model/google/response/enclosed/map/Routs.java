/*
 * Holds one route as its list of Legs; the list must be non-null and is kept as the same
 * reference.
 */
package dk.privifen.common.model.google.response.enclosed.map;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class Routs {
    private final List<Legs> legs;

    public Routs(List<Legs> legs) {
        Intrinsics.checkParameterIsNotNull(legs, "legs");
        this.legs = legs;
    }

    public final List<Legs> getLegs() {
        return this.legs;
    }

}
