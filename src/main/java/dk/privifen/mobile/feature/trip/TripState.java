/*
 * Mutable holder of the current trip action and status, which start as NONE and FINISHED until
 * set.
 */
package dk.privifen.mobile.feature.trip;

import kotlin.jvm.internal.Intrinsics;

public final class TripState {
    private TripAction action = TripAction.NONE;
    private TripStatus status = TripStatus.FINISHED;

    public final TripAction getAction() {
        return this.action;
    }

    public final void setAction(TripAction action) {
        // Throws on null, so neither field ever holds null.
        Intrinsics.checkParameterIsNotNull(action, "<set-?>");
        this.action = action;
    }

    public final TripStatus getStatus() {
        return this.status;
    }

    public final void setStatus(TripStatus status) {
        Intrinsics.checkParameterIsNotNull(status, "<set-?>");
        this.status = status;
    }
}
