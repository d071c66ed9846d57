/*
 * Callbacks the presenter uses to drive the bookings screen: loading state, booking or empty
 * display, errors, and cancel dialogs.
 */
package dk.privifen.mobile.feature.booking;

import dk.privifen.mobile.model.Booking;

public interface BookingsView {
    void showFetchError();

    void showCanceledPopup();

    void showNoBooking();

    void showBooking(Booking booking);

    void setLoading(boolean isLoading);

    void showError(int messageId);

    void showCancelConfirmation(int bookingId);
}
