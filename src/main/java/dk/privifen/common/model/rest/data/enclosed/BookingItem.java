/*
 * Immutable record of one booking: an int id, four times kept as raw strings, a status string and
 * the DockingStation it refers to. Every reference argument must be non-null, and only the int
 * bookingId skips the check. ReservationListResponseData carries a list of these.
 */
package dk.privifen.common.model.rest.data.enclosed;

import kotlin.jvm.internal.Intrinsics;

public final class BookingItem {
    private final int bookingId;
    private final String createDate;
    private final String bookedOn;
    private final String expiresDate;
    private final String serverUtcTime;
    private final String status;
    private final DockingStation dockingStation;

    /**
     * No order among createDate, bookedOn and expiresDate is checked. Status is free text, not one
     * of the enums, so any comparison of dates or status values falls to the callers.
     */
    public BookingItem(int bookingId, String createDate, String bookedOn, String expiresDate, String serverUtcTime, String status, DockingStation dockingStation) {
        Intrinsics.checkParameterIsNotNull(createDate, "createDate");
        Intrinsics.checkParameterIsNotNull(bookedOn, "bookedOn");
        Intrinsics.checkParameterIsNotNull(expiresDate, "expiresDate");
        Intrinsics.checkParameterIsNotNull(serverUtcTime, "serverUtcTime");
        Intrinsics.checkParameterIsNotNull(status, "status");
        Intrinsics.checkParameterIsNotNull(dockingStation, "dockingStation");
        this.bookingId = bookingId;
        this.createDate = createDate;
        this.bookedOn = bookedOn;
        this.expiresDate = expiresDate;
        this.serverUtcTime = serverUtcTime;
        this.status = status;
        this.dockingStation = dockingStation;
    }

    public final String getBookedOn() {
        return this.bookedOn;
    }

    public final int getBookingId() {
        return this.bookingId;
    }

    public final String getCreateDate() {
        return this.createDate;
    }

    public final DockingStation getDockingStation() {
        return this.dockingStation;
    }

    public final String getExpiresDate() {
        return this.expiresDate;
    }

    /**
     * Kept as text like the other dates; callers must parse it before comparing it with
     * expiresDate.
     */
    public final String getServerUtcTime() {
        return this.serverUtcTime;
    }

    public final String getStatus() {
        return this.status;
    }

}
