/*
 * Holds one trip row: trip and invoice ids, dates, optional start and end docking stations, and
 * cost.
 */
package dk.privifen.common.model.rest.data.enclosed

data class SingleTripDetailsInTripList(
    val tripId: Long,
    val startDate: String,
    val endDate: String,
    val invoiceId: Long,
    val startDockingStation: DockingStation?,
    val endDockingStation: DockingStation?,
    val tripCost: Double,
)
