/*
 * Mutable record read by Bike.from and Bike.update; containsNull reports whether any text field
 * that Bike dereferences with !! is null or empty.
 */
package dk.privifen.mobile.model

class BikeFirestore {
    var BikeId: Int = 0

    var VisualId: String? = ""

    var DockingStationId: Int = -1

    var DockingPointId: Int = -1

    var BatteryRemainingCapacity: Int = 0

    var TabletImei: String? = ""

    var Version: String? = ""

    var UserId: Int = -1

    var IsAvaliable: Boolean = false

    /**
     * Equality uses BikeId alone, so two snapshots of one bike compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as BikeFirestore

        if (BikeId != other.BikeId) return false

        return true
    }

    override fun hashCode(): Int {
        return BikeId
    }

    fun containsNull(): Boolean {
        return VisualId.isNullOrEmpty() || TabletImei.isNullOrEmpty() || Version.isNullOrEmpty()
    }
}
