package dk.privifen.mobile.feature.notifications;

import dk.privifen.mobile.feature.booking.BookingPreferences;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.TripRepository;

/**
 * Static setters the push-receiver injector calls; each assigns one lateinit property of
 * PushReceiverService.
 */
public final class PushReceiverServiceSetters {

    private PushReceiverServiceSetters() {
    }

    public static void setBikeRepository(PushReceiverService instance, BikeRepository bikeRepository) {
        instance.setBikeRepository(bikeRepository);
    }

    public static void setTripRepository(PushReceiverService instance, TripRepository tripRepository) {
        instance.setTripRepository(tripRepository);
    }

    /**
     * The booking preferences go into the service's bookingRepository property.
     */
    public static void setBooking(PushReceiverService instance, BookingPreferences bookingPreferences) {
        instance.setBookingRepository(bookingPreferences);
    }
}
