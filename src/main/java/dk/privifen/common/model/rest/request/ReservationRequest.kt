/*
 * Holds a docking station id and a start date kept as plain text, so no date format is checked.
 */
package dk.privifen.common.model.rest.request

data class ReservationRequest(
        val dockingStationId: Int,
        val startDate: String
)
