/*
 * Lock coordinator that also records lock timings in TripState. Like the default coordinator, it
 * turns each forwarded status push into a screen choice, but it first checks whether the push is a
 * foreign trip for the signed-in user. It records time elapsed since TripState's lock start in two
 * cases. It records time to close the lock when the trip is foreign, and time to release the lock
 * when the lock tip is shown. Unlike the default coordinator, a plain locked status does not end
 * coordination here; only a locking error does.
 */
package dk.privifen.mobile.feature.trip;

import android.content.Context;

import dk.privifen.mobile.GobikeApp;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.analytics.TripState;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.notifications.PushBikeStatus;
import dk.privifen.mobile.model.User;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.Navigator;
import kotlin.jvm.internal.Intrinsics;

public final class TimedUserTripCoordinator extends LockBikeCoordinator
{
    private final Session authRepository;
    private final Logger logger;

    /**
     * Opens the existing trip when an activity is still held; otherwise it only logs a warning.
     */
    @Override
    public void onTimeout() {
        if (this.getActivity() == null) {
            this.logger.warn("doOnTimeout.CURRENT ACTIVITY IS NULL in Coordinator");
        }
        final BaseActivity activity = this.getActivity();
        if (activity != null) {
            this.getNavigator().openExistingTrip(activity);
        }
    }

    /**
     * With BLE commands, making-lock records the release timing and shows the lock tip, a locking
     * error stops coordination and opens the existing trip, and anything else is ignored. Without
     * BLE commands, running shows the stand tip first; standing or making-lock records the timing
     * and shows the lock tip; a locking error stops coordination.
     */
    @Override
    public void onBikeStatusPush(final PushBikeStatus pushBikeStatus, final boolean supportsBleCommands) {
        Intrinsics.checkParameterIsNotNull(pushBikeStatus, "bikeStatus");
        final StringBuilder sb = new StringBuilder();
        sb.append("processBikeStatusPush. bikeStatusPCB = ");
        sb.append(pushBikeStatus.getBikePcbBikeState());
        sb.append(" App is visible = ");
        sb.append(this.getApp().isVisible());
        this.logger.debug(sb.toString(), new Object[0]);
        // With no signed-in user the foreign-trip check is skipped and the push is handled as a
        // lock status.
        final User user = this.authRepository.getUser();
        if (user != null && pushBikeStatus.isForeignTrip(user)) {
            // Example: a lock start time of 10000 and a current time of 14500 records 4500 ms.
            TripState.setTimeToCloseLock(System.currentTimeMillis() - TripState.getLockStartTime());
            this.logger.debug("Trip is ended for user", new Object[0]);
            final BaseActivity activity = this.getActivity();
            if (activity != null) {
                this.getNavigator().openTripEnded((Context)activity);
            }
            // After stop() the activity is null, so the rest of this method only logs the
            // missing-activity warning.
            this.stop();
        }
        if (this.getActivity() == null) {
            this.logger.warn("processBikeStatusPush.CURRENT ACTIVITY IS NULL in Coordinator");
        }
        final BaseActivity activity2 = this.getActivity();
        if (activity2 != null) {
            if (supportsBleCommands) {
                if (!pushBikeStatus.isMakingLock()) {
                    // A locked status without an error is ignored here, so coordination continues
                    // after the bike locks.
                    if (!pushBikeStatus.isLockingError()) {
                        return;
                    }
                    this.stop();
                    this.getNavigator().openExistingTrip(activity2);
                    return;
                }
            }
            else {
                if (pushBikeStatus.isRunning()) {
                    this.getNavigator().openBikeStandTip(activity2);
                    return;
                }
                // Running was handled above; standing or making-lock falls through to the lock
                // tip.
                if (!pushBikeStatus.isStanding() && !pushBikeStatus.isMakingLock()) {
                    if (!pushBikeStatus.isLockingError()) {
                        return;
                    }
                    this.stop();
                    this.getNavigator().openExistingTrip(activity2);
                    return;
                }
            }
            // the lock is being closed: record the timing and show the lock tip
            TripState.setTimeToReleaseLock(System.currentTimeMillis() - TripState.getLockStartTime());
            // Measured from the same lock start time as the close-lock timing, so both values
            // share one reference point.
            this.getNavigator().openBikeLockTip(activity2);
        }
    }

    public TimedUserTripCoordinator(final Navigator navigator, final BikeRepository bikeRepository, final AppConfig appConfig, final Session authRepository, final GobikeApp gobikeApp) {
        super(navigator, bikeRepository, appConfig, gobikeApp);
        Intrinsics.checkParameterIsNotNull(navigator, "navigator");
        Intrinsics.checkParameterIsNotNull(bikeRepository, "bikeRepository");
        Intrinsics.checkParameterIsNotNull(appConfig, "config");
        Intrinsics.checkParameterIsNotNull(authRepository, "authRepository");
        Intrinsics.checkParameterIsNotNull(gobikeApp, "app");
        // Supplies the current user for the foreign-trip check on each push.
        this.authRepository = authRepository;
        this.logger = LoggerFactory.Companion.getLogger((Class<?>)TimedUserTripCoordinator.class);
    }
}
