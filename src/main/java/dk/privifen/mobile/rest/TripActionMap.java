/*
 * Two static tables turn TripAction ordinals into small case numbers, and both are filled once
 * when the class loads.
 */
package dk.privifen.mobile.rest;

import dk.privifen.mobile.core.TripAction;

// Ordinal lookup tables used when switching over TripAction values.
public final class TripActionMap {
  /**
   * Maps START_TRIP, PAUSE_TRIP, RESUME_TRIP and END_TRIP to 1 through 4, and every other ordinal
   * stays 0. For example, the entry at END_TRIP.ordinal() reads 4.
   */
  public static final int[] $SwitchMap$dk$privifen$mobile$core$TripAction = new int[TripAction.values().length];
  public static final int[] $SwitchMap$dk$privifen$mobile$core$TripAction$;

  static {
    $SwitchMap$dk$privifen$mobile$core$TripAction[TripAction.START_TRIP.ordinal()] = 1;
    $SwitchMap$dk$privifen$mobile$core$TripAction[TripAction.PAUSE_TRIP.ordinal()] = 2;
    $SwitchMap$dk$privifen$mobile$core$TripAction[TripAction.RESUME_TRIP.ordinal()] = 3;
    $SwitchMap$dk$privifen$mobile$core$TripAction[TripAction.END_TRIP.ordinal()] = 4;
    // Uses the same scheme for the four confirm actions, again numbered 1 to 4 in start, pause,
    // resume, end order, with unlisted ordinals left at 0.
    $SwitchMap$dk$privifen$mobile$core$TripAction$ = new int[TripAction.values().length];
    $SwitchMap$dk$privifen$mobile$core$TripAction$[TripAction.START_CONFIRM_TRIP.ordinal()] = 1;
    $SwitchMap$dk$privifen$mobile$core$TripAction$[TripAction.PAUSE_CONFIRM_TRIP.ordinal()] = 2;
    $SwitchMap$dk$privifen$mobile$core$TripAction$[TripAction.RESUME_CONFIRM_TRIP.ordinal()] = 3;
    $SwitchMap$dk$privifen$mobile$core$TripAction$[TripAction.END_CONFIRM_TRIP.ordinal()] = 4;
  }
}
