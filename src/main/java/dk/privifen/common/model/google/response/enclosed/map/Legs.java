/*
 * Immutable leg of a route that joins a Distance, a Duration and the list of Steps, all required
 * non-null at construction. GoogleMapDirectionResponse.routeSummary reads the duration and
 * distance text of the first leg only.
 */
package dk.privifen.common.model.google.response.enclosed.map;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class Legs {
    private final Distance distance;
    private final Duration duration;
    private final List<Steps> steps;

    public Legs(Distance distance, Duration duration, List<Steps> steps) {
        Intrinsics.checkParameterIsNotNull(distance, "distance");
        Intrinsics.checkParameterIsNotNull(duration, "duration");
        Intrinsics.checkParameterIsNotNull(steps, "steps");
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    public final List<Steps> getSteps() {
        return this.steps;
    }

    public final Duration getDuration() {
        return this.duration;
    }

    public final Distance getDistance() {
        return this.distance;
    }
}
