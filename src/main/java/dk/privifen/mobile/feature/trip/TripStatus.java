/*
 * Two trip states, IN_PROGRESS declared before FINISHED.
 */
package dk.privifen.mobile.feature.trip;

public enum TripStatus
{
    IN_PROGRESS,
    FINISHED
}
