/*
 * Presenter actions the bookings screen triggers; it is also a LifecycleObserver, so it can be
 * registered on the activity's lifecycle.
 */
package dk.privifen.mobile.feature.booking;

import androidx.lifecycle.LifecycleObserver;

public interface BookingsPresenterContract extends LifecycleObserver {
    void cancelBooking(int bookingId);

    void requestCancelConfirmation(int bookingId);
}
