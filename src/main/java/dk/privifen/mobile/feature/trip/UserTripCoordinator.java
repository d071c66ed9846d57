/*
 * Lock coordinator for ending a user's trip, acting only on pushes for bikes that support BLE
 * commands. Each push forwarded by the base class is first checked against the signed-in user. A
 * push that isForeignTrip reports for that user opens the trip-ended screen and stops
 * coordination. Otherwise a making-lock status opens the lock-to-end-trip screen and leaves
 * coordination running, while a locking error stops it and returns to the existing trip.
 */
package dk.privifen.mobile.feature.trip;

import android.content.Context;

import dk.privifen.mobile.GobikeApp;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.notifications.PushBikeStatus;
import dk.privifen.mobile.model.User;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.Navigator;
import kotlin.jvm.internal.Intrinsics;

public final class UserTripCoordinator extends LockBikeCoordinator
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
     * Non-BLE pushes reach this method but change nothing beyond logging. Example: a making-lock
     * push for a BLE bike opens the lock-to-end-trip screen each time it arrives, since
     * coordination is not stopped.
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
        final User user = this.authRepository.getUser();
        if (user != null && pushBikeStatus.isForeignTrip(user)) {
            this.logger.debug("Trip is ended for user", new Object[0]);
            final BaseActivity activity = this.getActivity();
            if (activity != null) {
                this.getNavigator().openTripEnded((Context)activity);
            }
            // stop() clears the activity, so the BLE branch below is skipped for this push.
            this.stop();
        }
        if (this.getActivity() == null) {
            this.logger.warn("processBikeStatusPush.CURRENT ACTIVITY IS NULL in Coordinator");
        }
        final BaseActivity activity2 = this.getActivity();
        if (activity2 != null && supportsBleCommands) {
            if (pushBikeStatus.isMakingLock()) {
                // Coordination keeps running here, so a later locking error can still return to
                // the trip.
                this.getNavigator().openBikeLockToEndTrip(activity2);
            }
            else if (pushBikeStatus.isLockingError()) {
                // Stopping first clears the subscription so no further push causes another
                // navigation.
                this.stop();
                this.getNavigator().openExistingTrip(activity2);
            }
        }
    }

    public UserTripCoordinator(final Navigator navigator, final BikeRepository bikeRepository, final AppConfig appConfig, final Session authRepository, final GobikeApp gobikeApp) {
        super(navigator, bikeRepository, appConfig, gobikeApp);
        Intrinsics.checkParameterIsNotNull(navigator, "navigator");
        Intrinsics.checkParameterIsNotNull(bikeRepository, "bikeRepository");
        Intrinsics.checkParameterIsNotNull(appConfig, "config");
        Intrinsics.checkParameterIsNotNull(authRepository, "authRepository");
        Intrinsics.checkParameterIsNotNull(gobikeApp, "app");
        this.authRepository = authRepository;
        this.logger = LoggerFactory.Companion.getLogger((Class<?>)UserTripCoordinator.class);
    }
}
