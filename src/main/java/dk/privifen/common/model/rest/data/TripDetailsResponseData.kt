/*
 * Describes one trip as returned by the server: timings, cost, docking stations, route points,
 * covered distance, bike and Bluetooth name.
 */
package dk.privifen.common.model.rest.data

import dk.privifen.common.model.rest.data.enclosed.BikeOnTrip
import dk.privifen.common.model.rest.data.enclosed.DockingStation
import dk.privifen.common.model.rest.data.enclosed.LocationPoint

/**
 * Trip ID, both docking stations, locations and bluetoothName may be null, while cost, distance
 * and bike are required.
 */
data class TripDetailsResponseData(
    val tripId: Long?,
    val startDate: String,
    val endDate: String,
    val serverTime: String,

    val tripCost: Double,

    val startDockingStation: DockingStation?,
    val endDockingStation: DockingStation?,
    val locations: List<LocationPoint>?,

    val coveredDistanceInMeters: Double,
    val bike: BikeOnTrip,

    val bluetoothName: String?,
)
