/*
 * Three lookup tables from TripAction ordinals to case numbers, each sized to
 * TripAction.values().length and filled once when the class initializes. The first is created in
 * its field initializer, which runs before the static block fills it. Any constant not listed
 * reads 0.
 */
package dk.privifen.mobile.feature.trip;

public final class TripActionSwitchMap {
    public static final int[] $SwitchMap$dk$privifen$mobile$feature$trip$TripAction = new int[TripAction.values().length];
    public static final int[] $SwitchMap$dk$privifen$mobile$feature$trip$TripAction$;
    public static final int[] $SwitchMap$dk$privifen$mobile$feature$trip$TripAction$$;

    static {
        // The numbers follow the order of these assignments, not the constants' ordinals.
        $SwitchMap$dk$privifen$mobile$feature$trip$TripAction[TripAction.CHECK_BIKE_STATUS.ordinal()] = 1;
        $SwitchMap$dk$privifen$mobile$feature$trip$TripAction[TripAction.END_TRIP_PENALTY.ordinal()] = 2;
        $SwitchMap$dk$privifen$mobile$feature$trip$TripAction[TripAction.LOCK_BIKE.ordinal()] = 3;
        $SwitchMap$dk$privifen$mobile$feature$trip$TripAction[TripAction.UNLOCK_BIKE.ordinal()] = 4;
        $SwitchMap$dk$privifen$mobile$feature$trip$TripAction[TripAction.RETURN_BIKE.ordinal()] = 5;
        $SwitchMap$dk$privifen$mobile$feature$trip$TripAction[TripAction.NONE.ordinal()] = 6;
        // Same numbering as the first table, held in a separate array.
        $SwitchMap$dk$privifen$mobile$feature$trip$TripAction$ = new int[TripAction.values().length];
        $SwitchMap$dk$privifen$mobile$feature$trip$TripAction$[TripAction.CHECK_BIKE_STATUS.ordinal()] = 1;
        $SwitchMap$dk$privifen$mobile$feature$trip$TripAction$[TripAction.END_TRIP_PENALTY.ordinal()] = 2;
        $SwitchMap$dk$privifen$mobile$feature$trip$TripAction$[TripAction.LOCK_BIKE.ordinal()] = 3;
        $SwitchMap$dk$privifen$mobile$feature$trip$TripAction$[TripAction.UNLOCK_BIKE.ordinal()] = 4;
        $SwitchMap$dk$privifen$mobile$feature$trip$TripAction$[TripAction.RETURN_BIKE.ordinal()] = 5;
        $SwitchMap$dk$privifen$mobile$feature$trip$TripAction$[TripAction.NONE.ordinal()] = 6;
        // This table orders the cases differently: LOCK_BIKE is 2, UNLOCK_BIKE is 3 and
        // END_TRIP_PENALTY is 4. So END_TRIP_PENALTY reads 2 in the first two tables but 4 here,
        // and a number means something only together with its table.
        $SwitchMap$dk$privifen$mobile$feature$trip$TripAction$$ = new int[TripAction.values().length];
        $SwitchMap$dk$privifen$mobile$feature$trip$TripAction$$[TripAction.CHECK_BIKE_STATUS.ordinal()] = 1;
        $SwitchMap$dk$privifen$mobile$feature$trip$TripAction$$[TripAction.LOCK_BIKE.ordinal()] = 2;
        $SwitchMap$dk$privifen$mobile$feature$trip$TripAction$$[TripAction.UNLOCK_BIKE.ordinal()] = 3;
        $SwitchMap$dk$privifen$mobile$feature$trip$TripAction$$[TripAction.END_TRIP_PENALTY.ordinal()] = 4;
        $SwitchMap$dk$privifen$mobile$feature$trip$TripAction$$[TripAction.RETURN_BIKE.ordinal()] = 5;
        $SwitchMap$dk$privifen$mobile$feature$trip$TripAction$$[TripAction.NONE.ordinal()] = 6;
    }
}
