/*
 * Wraps the non-null points string of one step's path; the string is stored and returned exactly
 * as given.
 */
package dk.privifen.common.model.google.response.enclosed.map;

import kotlin.jvm.internal.Intrinsics;

public final class Polyline {
    private final String points;

    public Polyline(String points) {
        Intrinsics.checkParameterIsNotNull(points, "points");
        this.points = points;
    }

    public final String getPoints() {
        return this.points;
    }

}
