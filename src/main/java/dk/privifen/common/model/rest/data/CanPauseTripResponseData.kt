/*
 * Carries one immutable flag, canPauseTrip; equal flags make equal instances.
 */
package dk.privifen.common.model.rest.data

data class CanPauseTripResponseData(val canPauseTrip: Boolean)
