/*
 * Represents a bike docking station, built from a DockStationFirestore object through from, which
 * copies its fields and turns its GeoPoint into an Android Location. Identity is the id alone.
 * equals and hashCode ignore every other field, so two instances with different counts are equal
 * in sets and maps. Unknown counts default to -1, and the total bike count starts at zero until
 * updateTotalBikesCount sets it.
 */
package dk.privifen.mobile.model

import android.location.Location
import com.google.firebase.firestore.GeoPoint

class DockStation(
    var id: Int = -1,
    var availableBikes: Int,
    var totalBikesCount: Int = DEFAULT_BIKE_COUNT,
    var bookingCount: Int = -1,
    var country: String,
    private var city: String,
    private var street: String,
    private var StreetBuildingIdentifier: String,
    var location: Location,
    var name: String,
    var freeDocks: Int = -1
) {
    val address: String
        get() = "$city $street $StreetBuildingIdentifier"

    /**
     * A freeDocks value of -1, which from uses when the source has none, shows as n/a. A value of
     * 0 or more shows as the number.
     */
    val freeDocksText: String
        get() = if (freeDocks > -1) freeDocks.toString() else "n/a"

    /**
     * True when the total exceeds the available count, for example a total of 10 with 7 available.
     */
    fun containsNotAvailableBikes() = totalBikesCount > availableBikes

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DockStation

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id
    }

    override fun toString(): String {
        return "DockStation(id=$id, name='$name')"
    }

    fun updateTotalBikesCount(totalBikesCount: Int) {
        this.totalBikesCount = totalBikesCount
    }

    companion object {

        private const val DEFAULT_BIKE_COUNT = 0

        private fun getStationLocation(firestore: DockStationFirestore): Location {
            val location = Location("")

            // The !! throws NullPointerException when the source has no Location.
            location.latitude = firestore.Location!!.latitude
            location.longitude = firestore.Location!!.longitude

            return location
        }

        fun from(dockStationFirestore: DockStationFirestore): DockStation {
            return DockStation(
                dockStationFirestore.DockingStationId,
                dockStationFirestore.AvailableBikes,
                DEFAULT_BIKE_COUNT,
                dockStationFirestore.AmountOfBookings,
                dockStationFirestore.Country,
                dockStationFirestore.City,
                dockStationFirestore.Street,
                dockStationFirestore.StreetBuildingIdentifier,
                getStationLocation(dockStationFirestore),
                dockStationFirestore.Name,
                dockStationFirestore.FreeDocks ?: -1
            )
        }
    }
}
