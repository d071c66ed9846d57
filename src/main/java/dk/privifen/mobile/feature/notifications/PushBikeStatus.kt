package dk.privifen.mobile.feature.notifications

import dk.privifen.common.model.rest.data.enclosed.PCBBikeState
import dk.privifen.mobile.model.User
import java.math.BigDecimal

/**
 * A status push from a bike (topic "bikes_<imei>"). The state is one of the PCBBikeState values,
 * compared as whole strings. Ids and numbers that are missing or do not parse are null.
 *
 * createdAt is when this status was built from its push, so a status built later counts as newer.
 */
class PushBikeStatus(
    val bikePcbBikeState: String?,
    val tabletImei: String?,
    val userId: Long?,
    val tripId: Long?,
    val batteryPercent: Double?,
    val batteryStatus: String?,
    val returnBikeHerePriceDecimal: BigDecimal?,
    val returnBikeHereStatus: String?,
    val errorCode: String?,
    val createdAt: Long
) {
    /**
     * The state the bike had before this push; BikeRepository sets it before passing the push on.
     */
    var previousBikeState: String? = null

    /**
     * The return price in whole units, the fraction dropped: 12.50 gives 12.
     */
    val returnBikeHerePrice: Int?
        get() = returnBikeHerePriceDecimal?.toInt()

    fun isLocked(): Boolean = bikePcbBikeState == PCBBikeState.LOCKED

    /**
     * Locked by this push: the state before it was not locked.
     */
    fun isNewlyLocked(): Boolean = isLocked() && previousBikeState != PCBBikeState.LOCKED

    /**
     * A known state other than locked. A push without a state says nothing about the lock.
     */
    fun isNotLocked(): Boolean = bikePcbBikeState != null && !isLocked()

    fun isUnlocked(): Boolean = bikePcbBikeState == PCBBikeState.UNLOCK

    /**
     * The lock is enabled and waiting to be closed, in a dock or outside one.
     */
    fun isMakingLock(): Boolean =
        bikePcbBikeState == PCBBikeState.LOCK_ENABLED_UNDOCKED || bikePcbBikeState == PCBBikeState.LOCK_ENABLED_DOCKED

    fun isLockingError(): Boolean = bikePcbBikeState == PCBBikeState.ERROR_LOCKING

    fun isRunning(): Boolean = bikePcbBikeState == PCBBikeState.RUNNING

    fun isStanding(): Boolean = bikePcbBikeState == PCBBikeState.STANDING

    fun isDockingOrCharging(): Boolean =
        bikePcbBikeState == PCBBikeState.DOCKING || bikePcbBikeState == PCBBikeState.CHARGING

    /**
     * The bike refused the release because the user's position could not be used.
     */
    fun isBadPosition(): Boolean = errorCode == ERROR_INVALID_POSITION

    /**
     * The bike refused the release because the user is too far from it.
     */
    fun isTooFarAway(): Boolean = errorCode == ERROR_USER_TOO_FAR

    /**
     * The push reports a failure other than the position and distance ones.
     */
    fun hasError(): Boolean = !errorCode.isNullOrEmpty() && !isBadPosition() && !isTooFarAway()

    fun matchesUserId(userId: Long): Boolean = this.userId != null && this.userId == userId

    /**
     * The bike is on a trip of this user: the push names the user and a trip.
     */
    fun isRelevantTo(user: User): Boolean = matchesUserId(user.userId) && tripId != null

    /**
     * The bike is not, or no longer, on a trip of this user: the push names another user or none.
     */
    fun isForeignTrip(user: User): Boolean = !matchesUserId(user.userId)

    fun isCreatedBefore(other: PushBikeStatus): Boolean = createdAt < other.createdAt

    override fun toString(): String =
        "PushBikeStatus(state=$bikePcbBikeState, previous=$previousBikeState, tabletImei=$tabletImei, userId=$userId, " +
            "tripId=$tripId, battery=$batteryPercent/$batteryStatus, returnBikeHere=$returnBikeHereStatus/$returnBikeHerePriceDecimal, " +
            "errorCode=$errorCode)"

    companion object {
        const val ERROR_INVALID_POSITION = "InvalidPosition"
        const val ERROR_USER_TOO_FAR = "UserTooFar"

        /**
         * Reads the push data. The keys follow the system push's ("UserId", "TripId",
         * "TabletImei"); the bike state comes under "PcbBikeState".
         */
        @JvmStatic
        fun fromData(data: Map<String, String>): PushBikeStatus = PushBikeStatus(
            bikePcbBikeState = data["PcbBikeState"],
            tabletImei = data["TabletImei"],
            userId = data["UserId"]?.trim()?.toLongOrNull(),
            tripId = data["TripId"]?.trim()?.toLongOrNull(),
            batteryPercent = data["BatteryPercent"]?.trim()?.toDoubleOrNull(),
            batteryStatus = data["BatteryStatus"],
            returnBikeHerePriceDecimal = data["ReturnBikeHerePrice"]?.trim()?.toBigDecimalOrNull(),
            returnBikeHereStatus = data["ReturnBikeHereStatus"],
            errorCode = data["ErrorCode"],
            createdAt = System.currentTimeMillis()
        )
    }
}
