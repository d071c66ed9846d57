/*
 * Stores booking preferences in SharedPreferences under three keys, and every write uses apply(),
 * which saves asynchronously. getExpirationId returns -1 when nothing is stored, which the
 * interface's hasBooking reads as no booking. Setting an expiration id first turns on the
 * show-expiration-dialog flag. clear() wipes the whole preferences object, not just these keys.
 */
package dk.privifen.mobile.feature.booking;

import android.content.SharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SharedPrefsBookingPreferences
    implements BookingPreferences {

  private final SharedPreferences prefs;

  static {
    new Companion(null);
  }

  @Override
  public int getExpirationId() {
    return prefs.getInt("pref_booking_expiration_id", -1);
  }

  @Override
  public void setExpirationId(int id) {
    setShowExpirationDialog(true);
    prefs.edit().putInt("pref_booking_expiration_id", id).apply();
  }

  @Override
  public void setShowExpirationDialog(boolean show) {
    prefs.edit().putBoolean("pref_show_expiration_dialog", show).apply();
  }

  @Override
  public void setAutoSelectStation(boolean autoSelect) {
    prefs.edit().putBoolean("pref_auto_select_station", autoSelect).apply();
  }

  @Override
  public boolean isShowExpirationDialog() {
    // Defaults to false, so the flag stays off until setExpirationId or
    // setShowExpirationDialog(true) writes it.
    return prefs.getBoolean("pref_show_expiration_dialog", false);
  }


  @Override
  public void clear() {
    prefs.edit().clear().apply();
  }

  public SharedPrefsBookingPreferences(SharedPreferences prefs) {
    Intrinsics.checkParameterIsNotNull(prefs, "prefs");
    this.prefs = prefs;

  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
