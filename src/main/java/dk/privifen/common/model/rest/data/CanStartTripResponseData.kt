/*
 * Carries one immutable flag, canStartNewTrip; equal flags make equal instances.
 */
package dk.privifen.common.model.rest.data

data class CanStartTripResponseData(val canStartNewTrip: Boolean)
