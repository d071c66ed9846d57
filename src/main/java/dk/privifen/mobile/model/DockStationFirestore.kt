/*
 * Mutable holder for a station's raw fields, which DockStation.from converts. Absent values keep
 * defaults of -1, empty text or null, and IsActive defaults to true. Equality and hashing use
 * DockingStationId only.
 */
package dk.privifen.mobile.model

import com.google.firebase.firestore.GeoPoint

class DockStationFirestore {
    var Location: GeoPoint? = null
    var DockingStationId: Int = -1
    var AvailableBikes: Int = -1
    var AmountOfBookings: Int = -1
    var Country: String = ""
    var City: String = ""
    var Street: String = ""
    var StreetBuildingIdentifier: String = ""
    var Name: String = ""
    var FreeDocks: Int? = null
    var IsActive: Boolean = true

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DockStationFirestore

        if (DockingStationId != other.DockingStationId) return false

        return true
    }

    override fun hashCode(): Int {
        return DockingStationId
    }
}
