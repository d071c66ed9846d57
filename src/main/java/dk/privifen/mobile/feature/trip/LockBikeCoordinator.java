/*
 * Base for coordinators that follow a bike's status pushes during locking. start() stores the
 * activity, bike, listener and start time, then subscribes to the repository's status stream. Each
 * push notifies the listener. It then either ends coordination because the undock timeout has
 * passed, or, while the app is visible, hands the push and the bike's BLE-command support to the
 * subclass's onBikeStatusPush. stop() clears the stored state and the subscription; subclasses
 * call it when they are done and reach the shared activity, navigator, app and config through
 * getters.
 */
package dk.privifen.mobile.feature.trip;

import dk.privifen.mobile.GobikeApp;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.notifications.PushBikeStatus;
import dk.privifen.mobile.model.Bike;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.Navigator;
import kotlin.jvm.internal.Intrinsics;

public abstract class LockBikeCoordinator
{
    /**
     * Holds the status subscription; clear() in stop() disposes it while leaving the container
     * usable for a later start().
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private BaseActivity activity;
    private Bike bike;
    /**
     * Wall-clock milliseconds at start(), the reference point for the undock timeout; stop()
     * resets it to 0.
     */
    private long startTime;
    private CoordinatorListener listener;
    private final Navigator navigator;
    private final BikeRepository bikeRepository;
    private final AppConfig config;
    private final GobikeApp app;
    private final Logger logger;
    
    /**
     * Call stop() before starting again: each call adds another subscription, and every live
     * subscription handles every push.
     */
    public final void start(final BaseActivity activity, final Bike bike, final CoordinatorListener listener) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(bike, "bike");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.logger.debug("LockBikeCoordinator.start", new Object[0]);
        this.activity = activity;
        this.bike = bike;
        this.startTime = System.currentTimeMillis();
        this.listener = listener;
        // The handler drops pushes while bike is null, so the fields above must be set before
        // subscribing.
        this.subscribeToBikeStatus();
    }

    public final GobikeApp getApp() {
        return this.app;
    }

    public final AppConfig getConfig() {
        return this.config;
    }

    /**
     * Null before start() and after stop(); subclasses check it before navigating.
     */
    protected final BaseActivity getActivity() {
        return this.activity;
    }

    public final Navigator getNavigator() {
        return this.navigator;
    }

    /**
     * Receives pushes only while the app is visible and within the undock timeout measured from
     * start().
     */
    public abstract void onBikeStatusPush(final PushBikeStatus pushStatus, final boolean supportsBleCommands);

    /**
     * Called right after stop() when a push arrives later than the undock timeout.
     */
    public abstract void onTimeout();

    private final void subscribeToBikeStatus() {
        final io.reactivex.disposables.Disposable subscription = this.bikeRepository.getBikeStatusSubject().subscribe(new io.reactivex.functions.Consumer<PushBikeStatus>() {
            @Override
            public final void accept(final PushBikeStatus pushBikeStatus) {
                // The listener hears every push, including ones later dropped for visibility or
                // timeout.
                final CoordinatorListener listener = LockBikeCoordinator.this.listener;
                if (listener != null) {
                    listener.onStatusChanged();
                }
                // A null bike means stop() has run or start() never did; the push is dropped after
                // the listener is notified.
                final Bike bike = LockBikeCoordinator.this.bike;
                if (bike != null) {
                    // pushes arriving after the undock timeout end the coordination
                    if (System.currentTimeMillis() - LockBikeCoordinator.this.startTime > LockBikeCoordinator.this.getConfig().getUndockTimeout()) {
                        LockBikeCoordinator.this.logger.warn("Coordinator. newPush is not in range of timeout. Unsubscribe");
                        // Stopping first clears the subscription so no further pushes reach this
                        // coordinator. Example: with a timeout of 60000 ms, a push 60001 ms after
                        // start() ends coordination, while one at exactly 60000 ms is still
                        // handled because the test is strictly greater.
                        LockBikeCoordinator.this.stop();
                        LockBikeCoordinator.this.onTimeout();
                    }
                    else {
                        final LockBikeCoordinator coordinator = LockBikeCoordinator.this;
                        final PushBikeStatus pushStatus = pushBikeStatus;
                        Intrinsics.checkExpressionValueIsNotNull((Object)pushStatus, "pushStatus");
                        // The BLE flag is read on each push from the bike stored by start().
                        coordinator.handleBikeStatusPush(pushStatus, bike.hasFeature(Bike.Feature.SUPPORTS_BLE_COMMANDS));
                    }
                }
            }
        });
        this.disposables.add(subscription);
    }

    private final void handleBikeStatusPush(final PushBikeStatus pushBikeStatus, final boolean supportsBleCommands) {
        // Pushes that arrive while the app is in the background are dropped, not queued, and
        // coordination stays active for later ones.
        if (this.app.isVisible()) {
            this.onBikeStatusPush(pushBikeStatus, supportsBleCommands);
        }
        else {
            this.logger.warn("processBikeStatusPush. App is not visible. Ignoring push");
        }
    }

    /**
     * Calling it twice only clears already empty state again.
     */
    public final void stop() {
        this.logger.debug("LockBikeCoordinator.stop", new Object[0]);
        this.activity = null;
        this.bike = null;
        this.listener = null;
        this.startTime = 0L;
        this.disposables.clear();
    }

    public LockBikeCoordinator(final Navigator navigator, final BikeRepository bikeRepository, final AppConfig config, final GobikeApp app) {
        Intrinsics.checkParameterIsNotNull(navigator, "navigator");
        Intrinsics.checkParameterIsNotNull(bikeRepository, "bikeRepository");
        Intrinsics.checkParameterIsNotNull(config, "config");
        Intrinsics.checkParameterIsNotNull(app, "app");
        this.navigator = navigator;
        this.bikeRepository = bikeRepository;
        this.config = config;
        this.app = app;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        this.logger = LoggerFactory.Companion.getLogger((Class<?>)LockBikeCoordinator.class);
    }

    public interface CoordinatorListener
    {
        void onStatusChanged();
    }
}
