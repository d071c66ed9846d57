/*
 * Wraps the Polyline of one leg step; the constructor rejects null and the getter returns the
 * stored value.
 */
package dk.privifen.common.model.google.response.enclosed.map;

import kotlin.jvm.internal.Intrinsics;

public final class Steps {
    private final Polyline polyline;

    public Steps(Polyline polyline) {
        Intrinsics.checkParameterIsNotNull(polyline, "polyline");
        this.polyline = polyline;
    }

    public final Polyline getPolyline() {
        return this.polyline;
    }

}
