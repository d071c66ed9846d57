package dk.privifen.mobile.analytics

import android.location.Location

/**
 * The figures of the current trip that the analytics events report: set at the trip start
 * (UndockBikePresenter), during the ride (lock timings, the location at the last unlock) and at its
 * end (EndTripActivity, TripPresenter). One instance for the app; a new trip overwrites the
 * values of the last one.
 */
object TripState {
    /** Trip start, in epoch milliseconds. */
    var startTime: Long = 0L

    /** When the last lock or unlock was asked for, in epoch milliseconds. */
    @JvmStatic
    var lockStartTime: Long = 0L

    /** Where the trip started, or was last unlocked; null until a location is known. */
    var location: Location? = null

    var tripDuration: Long = 0L

    /** Metres from [location] to the end position, or -1 when there is no last known location. */
    var distance: Float = 0f

    var endedWithLock: Boolean = false

    var shortTrip: Boolean = false

    /** Milliseconds from the lock request to the push that ended the trip. */
    @JvmStatic
    var timeToCloseLock: Long = 0L

    /** Milliseconds from the lock request to the push that the lock is being closed. */
    @JvmStatic
    var timeToReleaseLock: Long = 0L

    /**
     * Takes the last known location as the trip's reference point. A null location keeps the one
     * held, so distances are still measured from the last known point.
     */
    fun updateLocation(location: Location?) {
        if (location != null) {
            this.location = location
        }
    }
}
