/*
 * Measures how long a trip stays locked or unlocked and reports each span to analytics. When the
 * lock state changes after a lock or unlock press, it stores a marker for the new state and then
 * logs the time since the opposite marker: a lock measures from the last resume, an unlock from
 * the last pause. Markers carry the trip id and count only for the same trip; otherwise the
 * duration is sent as null. lastAction is set by the press handlers and goes back to NONE only
 * when a trip starts.
 */
package dk.privifen.mobile.trip;

import android.location.Location;

import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.analytics.TripState;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.location.LocationProvider;
import dk.privifen.mobile.feature.trip.model.TripPauseTimestamp;
import dk.privifen.mobile.feature.trip.model.TripTimeSpan;
import dk.privifen.mobile.model.TripDetails;

public final class TripStateTracker {
    private final AnalyticsTracker analytics;
    private final TripTimestampStore storage;
    private final LocationProvider location;
    /**
     * Last button pressed; NONE until a lock or unlock press, and again after each trip start.
     */
    private TripStateTracker.UserAction lastAction;
    private final Logger log;

    private final void logLockDuration(TripDetails trip) {
        Long duration = null;
        // Without a trip id nothing is logged, not even a null duration.
        if ((trip != null ? trip.getTripId() : null) == null) {
            return;
        }
        // The resume marker holds the trip id in its start field and the time in its end field, as
        // markResumed and onTripStarted build it.
        TripTimeSpan startedAt = this.storage.getResumeTimestamp();
        if (startedAt != null) {
            long startedAtTripId = startedAt.getStart();
            Long tripId = trip != null ? trip.getTripId() : null;
            if (tripId != null && startedAtTripId == tripId) {
                // E.g. trip 5 resumed at 1000 and locked at 61000 gives 60000 ms; a marker from
                // trip 4 leaves the duration null.
                duration = System.currentTimeMillis() - startedAt.getEnd();
            }
        }

        this.analytics.logTripLocked(duration);
    }

    private final void logUnlockDuration(TripDetails trip) {
        Long duration = null;
        Long currentTripId = trip != null ? trip.getTripId() : null;
        if (currentTripId == null) {
            return;
        }
        Location lastLocation = this.location.getLastLocation();
        // TripState gets the last known location before the unlock is reported.
        TripState.INSTANCE.updateLocation(lastLocation);
        TripPauseTimestamp startedAt = this.storage.getPauseTimestamp();
        if (startedAt != null) {
            long startedAtTripId = startedAt.getId();
            Long tripId = trip != null ? trip.getTripId() : null;
            if (tripId != null && startedAtTripId == tripId) {
                // E.g. trip 5 paused at 10000 and unlocked at 25000 gives 15000 ms; a pause marker
                // from another trip leaves the duration null.
                duration = System.currentTimeMillis() - startedAt.getTimeStamp();
            }
        }

        this.analytics.logTripUnlocked(duration);
    }

    private final void markPaused(TripDetails trip) {
        TripTimestampStore store = this.storage;
        Long tripId = trip != null ? trip.getTripId() : null;
        long id;
        if (tripId != null) {
            id = tripId;
        } else {
            // A missing trip id is stored as -1.
            id = -1L;
        }

        long now = System.currentTimeMillis();
        store.savePauseTimestamp(new TripPauseTimestamp(id, now));
    }

    private final void markResumed(TripDetails trip) {
        TripTimestampStore store = this.storage;
        Long tripId = trip != null ? trip.getTripId() : null;
        long id;
        if (tripId != null) {
            id = tripId;
        } else {
            id = -1L;
        }

        long now = System.currentTimeMillis();
        store.saveResumeTimestamp(new TripTimeSpan(id, now));
    }

    public final void clearTimestamps() {
        // With both markers removed, the next lock or unlock sends a null duration.
        this.storage.clearResumeTimestamp();
        this.storage.clearPauseTimestamp();
    }

    public final void onTripStarted(long tripId) {
        // Back to NONE, so lock changes before the next button press are ignored.
        this.lastAction = TripStateTracker.UserAction.NONE;
        long now = System.currentTimeMillis();
        // Seeds the resume marker so the first lock measures from the trip start.
        this.storage.saveResumeTimestamp(new TripTimeSpan(tripId, now));
    }

    public final void onLockStateChange(boolean locked, TripDetails trip) {
        this.log.debug("onLockStateChange() locked: " + locked + ", last user action: " + this.lastAction, new Object[0]);
        // Only lock changes that follow a user action are tracked
        if (this.lastAction != TripStateTracker.UserAction.NONE) {
            // lastAction is not cleared here, so after one press every later change is tracked
            // until the next trip starts. The new marker is saved before the duration is read, but
            // each duration reads the opposite marker, so the new one does not affect it.
            if (locked) {
                this.markPaused(trip);
                this.logLockDuration(trip);
            } else {
                this.markResumed(trip);
                this.logUnlockDuration(trip);
            }
        }
    }

    public final void resetTimestamps() {
        this.storage.clearPauseTimestamp();
        this.storage.clearResumeTimestamp();
    }

    public final void onLockPressed() {
        this.lastAction = TripStateTracker.UserAction.LOCK;
    }

    public final void onUnlockPressed() {
        this.lastAction = TripStateTracker.UserAction.UNLOCK;
    }

    public TripStateTracker(AnalyticsTracker analyticsLogger, TripTimestampStore storage, LocationProvider locationManager) {
        this.analytics = analyticsLogger;
        this.storage = storage;
        this.location = locationManager;
        this.log = LoggerFactory.Companion.getLogger(TripStateTracker.class);
        this.lastAction = TripStateTracker.UserAction.NONE;
    }

    public static enum UserAction {
        NONE,
        LOCK,
        UNLOCK;
    }
}
