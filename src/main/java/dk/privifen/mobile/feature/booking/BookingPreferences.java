package dk.privifen.mobile.feature.booking;

/**
 * Booking-related flags kept across app runs.
 */
public interface BookingPreferences {

  int getExpirationId();

  void setExpirationId(int expirationId);

  void setShowExpirationDialog(boolean show);

  void setAutoSelectStation(boolean autoSelect);

  boolean isShowExpirationDialog();

  void clear();

  /** A booking whose expiration was pushed is remembered by its id until cleared. */
  default boolean hasBooking() {
    return getExpirationId() != -1;
  }

  default int getBookingId() {
    return getExpirationId();
  }
}
