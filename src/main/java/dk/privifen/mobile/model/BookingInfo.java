/*
 * Immutable copy of a booking as the REST layer reports it, with dates and the status kept as raw
 * strings. The companion's from builds one field by field from BookingInfoData, and the nested
 * Status enum pairs each status constant with a display string.
 */
package dk.privifen.mobile.model;

import dk.privifen.common.model.rest.data.BookingInfoData;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BookingInfo {
    private final int dockingStationId;
    private final int expireSeconds;
    private final int id;
    private final String bookedOn;
    private final String createDate;
    private final String expiredDate;
    private final String expiresDate;
    private final String status;
    private final String serverUtcTime;

    public static final Companion Companion = new Companion(null);


    /**
     * The argument order differs from the field order: expireSeconds sits between bookedOn and
     * expiresDate, and dockingStationId comes after status, so callers must follow this signature
     * rather than the field list.
     */
    public BookingInfo(int id, String createDate, String bookedOn, int expireSeconds, String expiresDate, String expiredDate,
                       String status, int dockingStationId, String serverUtcTime) {
        // Five strings must be non-null and fail fast with the parameter name; expiredDate is not
        // checked, so getExpiredDate may return null.
        Intrinsics.checkParameterIsNotNull(createDate, "createDate");
        Intrinsics.checkParameterIsNotNull(bookedOn, "bookedOn");
        Intrinsics.checkParameterIsNotNull(expiresDate, "expiresDate");
        Intrinsics.checkParameterIsNotNull(status, "status");
        Intrinsics.checkParameterIsNotNull(serverUtcTime, "serverUtcTime");
        this.id = id;
        this.createDate = createDate;
        this.bookedOn = bookedOn;
        this.expireSeconds = expireSeconds;
        this.expiresDate = expiresDate;
        this.expiredDate = expiredDate;
        this.status = status;
        this.dockingStationId = dockingStationId;
        this.serverUtcTime = serverUtcTime;
    }

    public final String getBookedOn() {
        return this.bookedOn;
    }

    public final String getCreateDate() {
        return this.createDate;
    }

    public final int getDockingStationId() {
        return this.dockingStationId;
    }

    public final int getExpireSeconds() {
        return this.expireSeconds;
    }

    public final String getExpiredDate() {
        return this.expiredDate;
    }

    public final String getExpiresDate() {
        return this.expiresDate;
    }

    public final int getId() {
        return this.id;
    }

    public final String getServerUtcTime() {
        return this.serverUtcTime;
    }

    public final String getStatus() {
        return this.status;
    }

     public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final BookingInfo from(BookingInfoData responseData) {
            // Throws on a null argument, and the constructor throws too if any of the five
            // required strings in the response is null.
            Intrinsics.checkParameterIsNotNull(responseData, "bookingInfoData");
            return new BookingInfo(responseData.getId(), responseData.getCreateDate(), responseData.getBookedOn(),
                    responseData.getExpireSeconds(), responseData.getExpiresDate(), responseData.getExpiredDate(),
                    responseData.getStatus(), responseData.getDockingStationId(), responseData.getServerUtcTime());
        }
    }

    public enum Status {
        ACTIVE("Active"),
        COMPLETED("Completed"),
        /**
         * Each value differs from its constant name in case, and this one in spelling as well, so
         * raw status text should be compared against getValue, not against name().
         */
        CANCELED("Cancelled"),
        EXPIRED("Expired");

        Status(String value) {
            this.value = value;
        }
        private final String value;

        public final String getValue() {
            return value;
        }
    }
}
