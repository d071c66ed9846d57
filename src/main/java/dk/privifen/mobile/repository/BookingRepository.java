/*
 * Fetches the user's bookings over REST, turns the first returned item into a Booking tied to a
 * cached dock station, and keeps it as the current booking. Cancel, create and lookup calls go
 * straight through to the REST client. toBooking reads stations from DockStationRepository, so a
 * booking only resolves once that repository's station list holds the matching station.
 */
package dk.privifen.mobile.repository;

import dk.privifen.common.model.rest.data.BookingInfoData;
import dk.privifen.common.model.rest.data.ReservationListResponseData;
import dk.privifen.common.model.rest.data.enclosed.BookingItem;
import dk.privifen.mobile.config.AppUtils;
import dk.privifen.mobile.config.Optional;
import dk.privifen.mobile.model.Booking;
import dk.privifen.mobile.model.DockStation;
import dk.privifen.mobile.rest.BikeRestClient;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * Hold current booking state
 *
 * */
public final class BookingRepository {

    /**
     * The last booking set by fetchBookings or setBooking; null when none was found or its station
     * was not in the cache.
     */
    @Nullable
    private Booking booking;

    private final BikeRestClient callFactory;
    private final DockStationRepository dockStationRepo;

    public BookingRepository(@NotNull BikeRestClient callFactory, @NotNull DockStationRepository dockStationRepo) {
        Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
        Intrinsics.checkParameterIsNotNull(dockStationRepo, "dockStationRepo");
        this.callFactory = callFactory;
        this.dockStationRepo = dockStationRepo;
    }


    /**
     * Parses the four dates of the item into epoch milliseconds first, so a parse failure throws
     * even if no station matches. It then searches the cached stations linearly for the item's
     * docking station id. It returns null if none matches, for example when the stations are not
     * loaded yet or the station was left out as inactive or blocked.
     */
    @Nullable
    private Booking toBooking(@NotNull BookingItem item) {
        long createdTime = AppUtils.Companion.parse(item.getCreateDate()).getTime();
        long bookedOnTime = AppUtils.Companion.parse(item.getBookedOn()).getTime();
        long expiresTime = AppUtils.Companion.parse(item.getExpiresDate()).getTime();
        long serverUtcTime = AppUtils.Companion.parse(item.getServerUtcTime()).getTime();

        for (DockStation station : dockStationRepo.getStations()) {
            if (station.getId() == item.getDockingStation().getDockingStationId()) {
                return new Booking(item.getBookingId(), station, createdTime, bookedOnTime, expiresTime, serverUtcTime);
            }

        }

        return null;
    }


    @NotNull
    public final Single<Optional<Booking>> fetchBookings() {
        // Only the first list entry is used and any further bookings are ignored. A non-empty list
        // always overwrites the stored booking, with null when its station is not found. An empty
        // list leaves the stored booking as it was.
        Single<Optional<Booking>> booking = callFactory.getBookings().map(new Function() {
            public final Optional accept(@NotNull ReservationListResponseData it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                if (!it.getList().isEmpty()) {
                    Booking booking = toBooking(it.getList().get(0));
                    setBooking(booking);
                    if (booking != null) {
                        return new Optional(booking);
                    }
                }
                return new Optional();
            }


            // Bridges the raw RxJava Function interface to accept by casting the response.
            @Override
            public Object apply(Object o) {
                return accept((ReservationListResponseData) o);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(booking, "callFactory.getBookings(…onal<Booking>()\n        }");
        return booking;
    }


    @NotNull
    public final Single<Object> cancelBooking(int bookingId) {
        return callFactory.deleteBooking(bookingId);
    }


    public final void setBooking(@Nullable Booking magic) {
        this.booking = magic;
    }


    @Nullable
    public final Booking getBooking() {
        return booking;
    }


    @NotNull
    public final Single<Object> startBooking(int dockingStationId) {
        return callFactory.createBooking(dockingStationId);
    }


    @NotNull
    public final Single<BookingInfoData> getBookingInfo(int bookingId) {
        return callFactory.getBookingById(bookingId);
    }
}
