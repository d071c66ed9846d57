/*
 * Immutable record of one dock-station booking: the station plus four millisecond timestamps, all
 * set once in the constructor, which rejects a null station. The only logic is
 * hasUserBookingAtStation, which tells whether a given station is the booked one.
 */
package dk.privifen.mobile.model;

import kotlin.jvm.internal.Intrinsics;

public final class Booking {
    private final int id;
    private final DockStation dockStation;
    private final long createTimeMs;
    private final long bookingTimeMs;
    private final long expirationTimeMs;
    private final long serverTimeMs;

    public Booking(int id, DockStation dockStation, long createTimeMs, long bookingTimeMs, long expirationTimeMs, long serverTimeMs) {
        Intrinsics.checkParameterIsNotNull(dockStation, "dockStation");
        this.id = id;
        this.dockStation = dockStation;
        this.createTimeMs = createTimeMs;
        this.bookingTimeMs = bookingTimeMs;
        this.expirationTimeMs = expirationTimeMs;
        this.serverTimeMs = serverTimeMs;
    }

    public final int getId() {
        return this.id;
    }

    public final DockStation getDockStation() {
        return this.dockStation;
    }

    public final long getCreateTimeMs() {
        return this.createTimeMs;
    }

    public final long getBookingTimeMs() {
        return this.bookingTimeMs;
    }

    public final long getExpirationTimeMs() {
        return this.expirationTimeMs;
    }

    public final long getServerTimeMs() {
        return this.serverTimeMs;
    }

    /**
     * Matches by station id, not by object identity, so a separate DockStation instance with the
     * same id counts; a null station gives false instead of throwing.
     */
    public final boolean hasUserBookingAtStation(final DockStation station) {
        return station != null && this.dockStation.getId() == station.getId();
    }
}
