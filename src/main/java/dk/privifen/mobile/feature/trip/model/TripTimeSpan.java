/*
 * Immutable start/end pair of longs; with no equals override, two spans are equal only if they are
 * the same object.
 */
package dk.privifen.mobile.feature.trip.model;

public final class TripTimeSpan {

    private final long start;
    private final long end;

    public TripTimeSpan(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public final long getStart() {
        return this.start;
    }

    public final long getEnd() {
        return this.end;
    }
}
