/*
 * Reacts to bike status pushes while a lock is in progress and sends the user to one of three
 * screens: the lock tip, the stand tip or the existing trip. The base class subscribes to pushes
 * after start(). It forwards each push here only while the app is visible and the undock timeout
 * has not passed. This class picks a screen from the push flags, and once locking has finished or
 * failed it calls stop(), so later pushes are no longer handled.
 */
package dk.privifen.mobile.feature.trip;

import dk.privifen.mobile.GobikeApp;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.notifications.PushBikeStatus;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.Navigator;
import kotlin.jvm.internal.Intrinsics;

public final class DefaultLockCoordinator extends LockBikeCoordinator
{
    private final Logger logger;

    /**
     * Called by the base class when a push arrives later than the undock timeout; it opens the
     * existing trip only when an activity is still held, and otherwise just logs a warning.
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
     * Maps the push to one screen. With BLE commands, making-lock shows the lock tip, locked or
     * locking-error ends coordination and opens the existing trip, and anything else is ignored.
     * Without BLE commands, running is checked first and shows the stand tip, standing or
     * making-lock shows the lock tip, and locked or locking-error ends coordination. For example,
     * a non-BLE push that reports both running and standing shows the stand tip, because running
     * is tested first.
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
        final Logger logger = this.logger;
        final StringBuilder sb2 = new StringBuilder();
        sb2.append("LockBikeCoordinator.processBikeStatusPush. bikeStatusPCB = ");
        sb2.append(pushBikeStatus.getBikePcbBikeState());
        sb2.append(" App is visible = ");
        sb2.append(this.getApp().isVisible());
        logger.log(sb2.toString());
        // A null activity means stop() has run or start() never did; the push is then only logged.
        if (this.getActivity() == null) {
            this.logger.warn("processBikeStatusPush.CURRENT ACTIVITY IS NULL in Coordinator");
        }
        final BaseActivity activity = this.getActivity();
        if (activity != null) {
            if (supportsBleCommands) {
                if (!pushBikeStatus.isMakingLock()) {
                    // Pushes that are neither locked nor a locking error change nothing, and
                    // coordination stays active for the next push.
                    if (!pushBikeStatus.isLocked() && !pushBikeStatus.isLockingError()) {
                        return;
                    }
                    this.unsubscribeAndNavigate(activity);
                    return;
                }
            }
            else {
                if (pushBikeStatus.isRunning()) {
                    this.getNavigator().openBikeStandTip(activity);
                    return;
                }
                // Running was handled above, so standing here falls through to the lock tip, as
                // does making-lock.
                if (!pushBikeStatus.isStanding() && !pushBikeStatus.isMakingLock()) {
                    if (!pushBikeStatus.isLocked() && !pushBikeStatus.isLockingError()) {
                        return;
                    }
                    this.unsubscribeAndNavigate(activity);
                    return;
                }
            }
            // the lock is being closed: show the lock tip
            this.getNavigator().openBikeLockTip(activity);
        }
    }

    /**
     * stop() runs before navigating so the subscription is cleared and no further push can cause a
     * second navigation from this coordinator.
     */
    private final void unsubscribeAndNavigate(final BaseActivity baseActivity) {
        this.stop();
        this.getNavigator().openExistingTrip(baseActivity);
    }

    public DefaultLockCoordinator(final Navigator navigator, final BikeRepository bikeRepository, final AppConfig appConfig, final GobikeApp gobikeApp) {
        super(navigator, bikeRepository, appConfig, gobikeApp);
        Intrinsics.checkParameterIsNotNull(navigator, "navigator");
        Intrinsics.checkParameterIsNotNull(bikeRepository, "bikeRepository");
        Intrinsics.checkParameterIsNotNull(appConfig, "config");
        Intrinsics.checkParameterIsNotNull(gobikeApp, "app");
        // This logger is separate from the base class's, so messages from this class carry its own
        // class name.
        this.logger = LoggerFactory.Companion.getLogger((Class<?>)DefaultLockCoordinator.class);
    }
}
