/*
 * Models one bike that is built from trip data or from a BikeFirestore record, refreshed from
 * later records through update, and passed between Android components as a Parcelable.
 * Capabilities come from whether the tablet IMEI contains "SIT" and from the firmware version
 * compared through SemVer. The dock point id decides whether release means undocking or unlocking.
 * Equality rests only on bikeId and tabletImei, which update never changes.
 */
package dk.privifen.mobile.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import dk.privifen.common.model.rest.data.enclosed.BikeOnTrip
import dk.privifen.mobile.config.AppConfig
import net.swiftzer.semver.SemVer

/**
 * CREATOR is declared by hand in the companion object. pcbBikeState and bluetoothName are the only
 * nullable fields.
 */
@SuppressLint("ParcelCreator")
class Bike(
        val bikeId: Int,
        var bikeVisualId: String,
        var batteryRemainingCapacity: Int,
        var dockStationId : Int = BOD_STATION_ID,
        var dockPointId: Int,
        val tabletImei: String,
        var tabletFirmwareVersion: String,
        var pcbBikeState: String?,
        var isAvailable: Boolean,
        var bluetoothName : String?) : Parcelable {

    enum class Feature {
        SUPPORTS_BLE_COMMANDS,
        CAN_BE_LOCKED_WHILE_DOCKED,
        HAS_TABLET;
    }

    @Suppress("MagicNumber")
    enum class TabletVersion(val version: String) {
        ALLOW_END_TRIP_WHEN_LOCKED(version = "11.0.16")
    }

    companion object {
        /**
         * All three markers are -1, so releaseType cannot tell BOD_DOCK_POINT_ID apart from
         * UNDEFINED_DOC_POINT_ID.
         */
        private const val BOD_STATION_ID = -1
        const val BOD_DOCK_POINT_ID = -1
        private const val UNDEFINED_DOC_POINT_ID = -1

        /**
         * Builds a bike already on a trip: it has no station, its undefined dock point makes
         * releaseType UNLOCK, and it is always available.
         */
        fun from(bike: BikeOnTrip, bluetoothName: String? = null): Bike {
            return Bike(
                    bike.bikeId,
                    bike.bikeVisualId,
                    bike.batteryRemainingCapacity,
                    BOD_STATION_ID,
                    UNDEFINED_DOC_POINT_ID,
                    bike.tabletImei,
                    bike.tabletFirmwareVersion,
                    bike.pcbBikeState,
                    true,
                    bluetoothName)
        }

        /**
         * The !! operators throw NullPointerException when VisualId, TabletImei or Version is
         * null; containsNull checks for that, and for empty text, beforehand. pcbBikeState starts
         * null, so isLocked is false.
         */
        fun from(bike: BikeFirestore): Bike {
            return Bike(
                    bikeId = bike.BikeId,
                    bikeVisualId = bike.VisualId!!,
                    batteryRemainingCapacity = bike.BatteryRemainingCapacity,
                    dockStationId = bike.DockingStationId,
                    dockPointId = bike.DockingPointId,
                    tabletImei = bike.TabletImei!!,
                    tabletFirmwareVersion = bike.Version!!,
                    isAvailable = bike.IsAvaliable,
                    pcbBikeState = null,
                    bluetoothName = null)
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. The boolean travels as
         * an int, where any non-zero value means true.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<Bike> {
            override fun createFromParcel(parcel: Parcel): Bike {
                return Bike(
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<Bike?> {
                return arrayOfNulls(size)
            }
        }
    }

    enum class ReleaseFailureType {
        UNDOCK, UNLOCK, USER_TOO_FAR, ALREADY_ON_TRIP, TIME_OUT, UNEXPECTED
    }

    enum class ReleaseType {
        UNDOCK, UNLOCK
    }

    /**
     * Parsed again on every read, so each version check depends on tabletFirmwareVersion being
     * text SemVer accepts.
     */
    private val tabletMainAppVersion get() = SemVer.parse(tabletFirmwareVersion)

    private val isNewBike get() = tabletImei.isNotEmpty() and tabletImei.contains("SIT", true)

    /**
     * Integer division truncates: 4550 gives 45, and anything under 100 gives 0.
     */
    val batteryPercentage get() = (batteryRemainingCapacity / 100)

    /**
     * dockPointId -1 gives UNLOCK and any other value, such as 5, gives UNDOCK; releaseType below
     * follows the same split.
     */
    val releaseTypeError: ReleaseFailureType
        get() = when (dockPointId) {
            UNDEFINED_DOC_POINT_ID -> ReleaseFailureType.UNLOCK
            else -> ReleaseFailureType.UNDOCK
        }

    val releaseType: ReleaseType
        get() = when (dockPointId) {
            UNDEFINED_DOC_POINT_ID -> ReleaseType.UNLOCK
            else -> ReleaseType.UNDOCK
        }

    fun isLocked(): Boolean {
        return pcbBikeState == "BIKE_LOCKED"
    }

    /**
     * Only new bikes can be locked or unlocked wirelessly; the other bikes have a tablet.
     *
     * @return Value indicating whether a feature is available on this bike
     */
    fun hasFeature(feature: Feature): Boolean {
        // HAS_TABLET is always the opposite of the other two features.
        return when (feature) {
            Feature.SUPPORTS_BLE_COMMANDS, Feature.CAN_BE_LOCKED_WHILE_DOCKED -> isNewBike
            Feature.HAS_TABLET -> !isNewBike
        }
    }

    /**
     * The write order must match CREATOR.createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(bikeId)
        parcel.writeString(bikeVisualId)
        parcel.writeInt(batteryRemainingCapacity)
        parcel.writeInt(dockStationId)
        parcel.writeInt(dockPointId)
        parcel.writeString(tabletImei)
        parcel.writeString(tabletFirmwareVersion)
        parcel.writeString(pcbBikeState)
        parcel.writeInt(if (isAvailable) 1 else 0)
        parcel.writeString(bluetoothName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Leaves bikeId, tabletImei, pcbBikeState and bluetoothName unchanged, so equality and hash
     * code stay the same. The !! operators throw on a null VisualId or Version.
     */
    fun update(bike: BikeFirestore) {
        this.bikeVisualId = bike.VisualId!!
        this.batteryRemainingCapacity = bike.BatteryRemainingCapacity
        this.dockStationId = bike.DockingStationId
        this.dockPointId = bike.DockingPointId
        this.tabletFirmwareVersion = bike.Version!!
        this.isAvailable = bike.IsAvaliable
    }

    /**
     * SemVer compares each part numerically, so firmware "11.0.16" meets a minimum of "11.0.2"
     * even though it sorts lower as plain text.
     */
    fun selectable(config: AppConfig): Boolean = isAvailable && SemVer.parse(tabletFirmwareVersion).compareTo(SemVer.parse(config.tabletMainAppMinVersion)) >= 0

    fun reportsStatusAfterUnlocked(): Boolean = tabletMainAppVersion.compareTo(SemVer.parse("8.0")) >= 0

    fun canFinishTripWhenLocked(): Boolean = tabletMainAppVersion.compareTo(SemVer.parse(TabletVersion.ALLOW_END_TRIP_WHEN_LOCKED.version)) >= 0

    fun isDockedWithLockEnabled(): Boolean {
        return pcbBikeState == "BIKE_MAKE_LOCK_3"
    }

    /**
     * Only bikeId and tabletImei count, so copies with different battery or dock state are equal.
     * hashCode combines the same two fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as Bike
        if (bikeId != other.bikeId) return false
        if (tabletImei != other.tabletImei) return false
        return true
    }

    override fun hashCode(): Int {
        var result = bikeId
        result = 31 * result + tabletImei.hashCode()
        return result
    }

    override fun toString(): String {
        return "Bike(bikeId=$bikeId, bikeVisualId='$bikeVisualId', batteryRemainingCapacity=$batteryRemainingCapacity, dockStationId=$dockStationId, dockPointId=$dockPointId, tabletImei='$tabletImei', tabletFirmwareVersion='$tabletFirmwareVersion', pcbBikeState='$pcbBikeState', isAvailable=$isAvailable)"
    }
}
