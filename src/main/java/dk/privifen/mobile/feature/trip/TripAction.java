/*
 * Six trip actions, including NONE; ordinals follow declaration order.
 */
package dk.privifen.mobile.feature.trip;

public enum TripAction
{
    CHECK_BIKE_STATUS,
    LOCK_BIKE,
    UNLOCK_BIKE,
    END_TRIP_PENALTY,
    RETURN_BIKE,
    NONE
}
