/*
 * Shows or hides the bike's lock position on the trip view as the lock state and trip id change.
 * When the user starts locking, the phone's last location is saved with the trip id through the
 * feedback storage. Once the state is LOCKED and the stored trip id matches the current one, that
 * position is shown on the view. A change to UNLOCKED clears the stored position and hides the
 * marker. markerVisible stops the marker being shown again while it is up, and the view is held
 * weakly, so calls reach it only while it still exists.
 */
package dk.privifen.mobile.feature.trip;

import android.location.Location;

import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.location.LocationProvider;
import dk.privifen.mobile.feature.trip.model.TripPauseLocation;
import dk.privifen.mobile.model.BikeLockState;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class TripLockPresenter
{
    /**
     * Starts as UNKNOWN, so neither lock handler runs until a real state arrives.
     */
    private BikeLockState lockState;
    private String tripId;
    /**
     * True between showing and hiding the marker; it is set even when the view has been collected.
     */
    private boolean markerVisible;
    private WeakReference<TripContentView> viewRef;
    private final FeedbackContract tripStorage;
    private final LocationProvider locationManager;
    private final Logger logger;

    /**
     * LOCKED re-checks on every call, and markerVisible keeps a repeat from redrawing. UNLOCKED
     * acts only on a change. Example: UNKNOWN to UNLOCKED runs onLockUnlocked, while UNLOCKED to
     * UNLOCKED does nothing, so storage is not cleared twice.
     */
    public final void setBikeLockState(final BikeLockState lockState) {
        Intrinsics.checkParameterIsNotNull(lockState, "value");
        final BikeLockState lockState2 = this.lockState;
        this.lockState = lockState;
        final Logger logger = this.logger;
        final StringBuilder sb = new StringBuilder();
        sb.append("bikeLockState set() ");
        sb.append(lockState);
        sb.append(", old: ");
        sb.append(lockState2);
        logger.debug(sb.toString(), new Object[0]);
        if (BikeLockState.LOCKED == lockState) {
            this.maybeLockLocked();
        }
        else if (BikeLockState.UNLOCKED == lockState && lockState2 != lockState) {
            this.onLockUnlocked();
        }
    }

    /**
     * Re-checks the marker because the trip id can arrive after the LOCKED state; either order
     * ends up showing it.
     */
    public final void setTripId(final String tripId) {
        this.tripId = tripId;
        final Logger logger = this.logger;
        final StringBuilder sb = new StringBuilder();
        sb.append("tripId set() ");
        sb.append(tripId);
        logger.debug(sb.toString(), new Object[0]);
        this.maybeLockLocked();
    }

    /**
     * Needs both a trip id and a last known location; if either is missing, nothing is stored and
     * a warning is logged.
     */
    public final void onUserStartedLocking() {
        final String tripId = this.tripId;
        if (tripId != null) {
            final Location lastLocation = this.locationManager.getLastLocation();
            if (lastLocation != null) {
                final Logger logger = this.logger;
                final StringBuilder sb = new StringBuilder();
                sb.append("onUserStartedLocking() ");
                sb.append(tripId);
                sb.append(", ");
                sb.append(lastLocation);
                logger.debug(sb.toString(), new Object[0]);
                // With the shared-preferences storage this replaces any earlier pause location.
                this.tripStorage.setFeedbackType(new TripPauseLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), tripId.toString()));
                return;
            }
        }
        this.logger.warn("onUserStartedLocking() failed to fetch trip ID or phone location");
    }

    // shows the stored lock position once the bike is locked on the same trip
    private final void maybeLockLocked() {
        if (this.lockState != BikeLockState.LOCKED) {
            return;
        }
        final TripPauseLocation feedbackType = this.tripStorage.getFeedbackType();
        final Logger logger = this.logger;
        final StringBuilder sb = new StringBuilder();
        sb.append("maybeLockLocked() marker visible: ");
        sb.append(this.markerVisible);
        sb.append(", tripId: ");
        sb.append(this.tripId);
        sb.append(", stored tripId: ");
        Object tripId;
        if (feedbackType != null) {
            tripId = feedbackType.getTripId();
        }
        else {
            tripId = null;
        }
        sb.append((String)tripId);
        logger.debug(sb.toString(), new Object[0]);
        // The trip id match keeps a location saved during another trip from being shown on this
        // one.
        if (feedbackType != null && !this.markerVisible && Intrinsics.areEqual((Object)this.tripId, (Object)feedbackType.getTripId())) {
            this.onLockLocked(feedbackType.getLatitude(), feedbackType.getLongitude());
        }
    }

    private final void onLockLocked(final double latitude, final double longitude) {
        this.logger.debug("onLockLocked()", new Object[0]);
        // The view may already be collected; markerVisible is still updated below.
        final TripContentView tripContentView = this.viewRef.get();
        if (tripContentView != null) {
            tripContentView.showBikeLocation(latitude, longitude);
        }
        this.markerVisible = true;
    }

    private final void onLockUnlocked() {
        this.logger.debug("onLockUnlocked()", new Object[0]);
        // With the shared-preferences storage this deletes the saved pause location, so a later
        // LOCKED state shows nothing until the user starts locking again.
        this.tripStorage.showFeedbackForm();
        final TripContentView tripContentView = this.viewRef.get();
        if (tripContentView != null) {
            tripContentView.hideBikeLocation();
        }
        this.markerVisible = false;
    }

    public TripLockPresenter(final FeedbackContract tripStorage, final LocationProvider locationManager, final TripContentView view) {
        Intrinsics.checkParameterIsNotNull(tripStorage, "tripStorage");
        Intrinsics.checkParameterIsNotNull(locationManager, "locationManager");
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.tripStorage = tripStorage;
        this.locationManager = locationManager;
        this.logger = LoggerFactory.Companion.getLogger((Class<?>)TripLockPresenter.class);
        this.viewRef = new WeakReference<TripContentView>(view);
        this.logger.debug("init()", new Object[0]);
        this.lockState = BikeLockState.UNKNOWN;
    }
}
