/*
 * Presenter for the active-trip screen that loads trip details, reacts to bike status pushes and
 * runs lock, unlock, return and end-trip actions through the bike repository, picking a BLE
 * command path or a plain server call by bike feature. Each request runs on the RxJava io
 * scheduler and reports on the Android main thread; on success, startAction records the action as
 * IN_PROGRESS in tripState, and a later push marks it FINISHED through finishCurrentAction. For
 * tablet bikes, startAction also arms tabletPollRunnable, which re-runs the pending action until a
 * push arrives or the retry limit is reached. ON_START must run before any request is added,
 * because it creates the CompositeDisposable; ON_STOP disposes it and cancels handler callbacks;
 * ON_RESUME stops the coordinators unless that was turned off just before. The view is held weakly
 * and every UI call is skipped when it has been collected.
 */
package dk.privifen.mobile.feature.trip;

import android.os.Handler;

import com.vaimoo.privifen.R;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.config.Optional;
import dk.privifen.mobile.config.TripLoader;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.trip.TripStateTracker;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.location.LocationProvider;
import dk.privifen.mobile.feature.notifications.PushBikeStatus;
import dk.privifen.mobile.model.Bike;
import dk.privifen.mobile.model.BikeLockState;
import dk.privifen.mobile.model.TripDetails;
import dk.privifen.mobile.model.User;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.DockStationRepository;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.rest.ResponseStatusException;
import dk.privifen.mobile.ui.BaseActivity;

import java.lang.ref.WeakReference;
import java.text.ParseException;

public final class TripPresenter implements TripView, LockBikeCoordinator.CoordinatorListener {
    private static final Companion COMPANION = new Companion();
    private final Session authRepository;
    private final BikeRepository bikeRepository;
    private TripDetails tripDetails;
    /**
     * Last lock flag sent to the view; null until the first updateLockState2, so the first call
     * always counts as a change.
     */
    private Boolean lastLockedState;
    private final LocationProvider locationManager;
    private final TripLoader restoreStateManager;
    private final DockStationRepository dockingStationRepository;
    private final TripLockPresenter lockedBikeMarkerController;
    private final FeedbackContract tripStorage;
    private final TripStateTracker lockUnlockAnalyticsSupervisor;
    private final DefaultLockCoordinator lockBikeCoordinator;
    private final TimedUserTripCoordinator returnBikeOutsideCoordinator;
    private final UserTripCoordinator returnBikeInsideCoordinator;
    private final AppConfig config;
    private final AnalyticsTracker analyticsLogger;
    /**
     * Weak so the presenter does not keep the view alive; every use reads it again and skips the
     * call when the reference is cleared.
     */
    private WeakReference<TripContentView> viewRef;
    /**
     * Current action and its status for this feature; not the analytics TripState singleton, which
     * is always written through its full package name.
     */
    private TripState tripState;
    /**
     * Number of retries the tablet poll has made for the pending action; reset to zero by each
     * accepted push and when the poll gives up.
     */
    private int tabletPollCount;
    private BikeLockState bikeLockState;
    /**
     * Created in subscribeToStatusPush at ON_START and replaced on every start, so it is null
     * before the first start; disposed at ON_STOP, in onDestroy and in handleTripEnded.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private io.reactivex.disposables.Disposable bikeStatusSubscription;
    /**
     * Kept out of the composite so it can be replaced and disposed on its own: by
     * watchStatusChanges, by an unlocked push, by timeoutRunnable and at ON_STOP.
     */
    private io.reactivex.disposables.Disposable statusChangeSubscription;
    /**
     * Latest push accepted by updateBikeStatus; the station, battery, lock and trip-end handlers
     * all read this field, not the argument.
     */
    private PushBikeStatus bikeStatus;
    private final Logger logger;
    private final Handler handler;
    private final Runnable timeoutRunnable;
    private final Runnable tabletPollRunnable;
    /**
     * When true, the next ON_RESUME stops all three coordinators; ON_RESUME then sets it back to
     * true, so clearing it skips only one resume.
     */
    private boolean coordinatorsActive;

    /**
     * Retries the pending action periodically for bikes with a tablet.
     * After four unsuccessful attempts the action is abandoned.
     */
    private final class tabletPollRunnable implements Runnable {

        /**
         * Runs on the handler after the push timeout set by startAction; it repeats because each
         * successful resend calls startAction again, which posts this runnable once more.
         */
        @Override
        public void run() {

            Bike bike = bikeRepository.getBike();
            boolean hasTablet = bike != null ? bike.hasFeature(Bike.Feature.HAS_TABLET) : false;
            // Only acts while an action is IN_PROGRESS; a push that reached finishCurrentAction
            // sets FINISHED, so a late firing does nothing.
            if (tripState.getStatus() == TripStatus.IN_PROGRESS) {

                if (hasTablet) {
                    // The limit is checked before the increment. Trace: firings with counts 0, 1,
                    // 2 and 3 each resend and raise the count; the fifth firing sees 4 and gives
                    // up.
                    if (tabletPollCount >= 4) {
                        tabletPollCount = 0;
                        tripState.setAction(TripAction.NONE);
                        tripState.setStatus(TripStatus.FINISHED);
                        // Drops any copy of this runnable still queued, so nothing re-runs the
                        // abandoned action.
                        handler.removeCallbacks(this);
                        analyticsLogger.trackBikeConnectivityIssue();
                        {
                            // Progress is hidden before the connectivity dialog is shown, so the
                            // dialog does not stay under a spinner.
                            TripContentView tripContentView = (TripContentView) viewRef.get();
                            if (tripContentView != null) {
                                tripContentView.hideProgress();
                            }
                        }
                        TripContentView tripContentView = (TripContentView) viewRef.get();
                        if (tripContentView != null) {
                            tripContentView.showConnectivityIssueDialog();
                        }
                        return;
                    }
                    tabletPollCount++;

                    // Calls the start methods directly, not runAction, so unlock analytics are not
                    // recorded again on retries; each of these methods removes this runnable from
                    // the handler first, so at most one copy stays queued.
                    switch (tripState.getAction()) {

                        case LOCK_BIKE:
                            startLockBike();
                            break;

                        case UNLOCK_BIKE:
                            unlockBike();
                            break;

                        case END_TRIP_PENALTY:
                            beginEndTripPenalty();
                            break;

                        case RETURN_BIKE:
                            returnBike();
                            break;

                        case CHECK_BIKE_STATUS:
                            checkBikeStatus();
                            break;

                        default:
                            break;

                    }
                } else {
                    // Reached when, at firing time, the repository has no bike or the bike lacks
                    // HAS_TABLET.
                    TripContentView tripContentView = (TripContentView) viewRef.get();
                    if (tripContentView != null) {
                        tripContentView.showTabletTimeout();
                    }
                }
            }
        }
    }

    /**
     * Requests the current bike status from the server.
     */
    private final void checkBikeStatus() {
        // Removes a queued poll so the retry loop and this call do not send the same request
        // twice.
        handler.removeCallbacks(tabletPollRunnable);
        TripContentView tripContentView = (TripContentView) viewRef.get();
        if (tripContentView != null) {
            tripContentView.showProgress(R.string.view_ride_action_bike_status_message);
        }

        // On success, startAction records CHECK_BIKE_STATUS and, for tablet bikes, arms the poll
        // again; the error branch only logs and makes no view call.
        disposables.add(bikeRepository.requestBikeStatus()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public final void accept(Object p1) {
                        logger.log("Success", new Object[0]);
                        startAction(TripAction.CHECK_BIKE_STATUS);
                    }
                },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable p1) {
                                logger.log("Error", new Object[0]);
                            }
                        }));

    }

    /**
     * Starts returning the bike through the outside-station coordinator.
     */
    private final void returnBike() {
        // The coordinator needs the host activity; with no view or no activity the method logs and
        // returns before sending anything or showing progress.
        TripContentView tripContentView = (TripContentView) viewRef.get();
        final BaseActivity activity = tripContentView != null ? tripContentView.getHostActivity() : null;
        if (activity == null) {
            logger.error("runReturnBike. Activity is null. Operation not processed");
        }
        if (activity == null) return;

        Bike bike = bikeRepository.getBike();
        if (bike == null) {
            return;
        }
        // Stamps the lock start time on the analytics singleton before any command is sent.
        dk.privifen.mobile.analytics.TripState.INSTANCE.setLockStartTime(System.currentTimeMillis());
        tripContentView = (TripContentView) viewRef.get();
        if (tripContentView != null) {
            tripContentView.showProgress(R.string.view_ride_action_return_bike_message);
        }

        // Clears a queued poll before the coordinator starts, so a retry cannot start a second
        // return while this one runs.
        handler.removeCallbacks(tabletPollRunnable);
        // The coordinator is started before the command is sent; if sending fails,
        // sendSitReturnBike or sendReturnBike stops it again.
        returnBikeOutsideCoordinator.start(activity, bike, this);

        // BLE bikes use sitReturnBike, whose success does not call startAction, so no tablet poll
        // is armed on that path; other bikes use returnBike, which records RETURN_BIKE.
        if (bike.hasFeature(Bike.Feature.SUPPORTS_BLE_COMMANDS)) {
            sendSitReturnBike(returnBikeOutsideCoordinator);
        } else {
            sendReturnBike();
        }
    }

    /**
     * Returns the docked bike through the inside-station coordinator.
     */
    private final void returnBikeDocked() {
        // Called only from handleStationState for a Docked push; unlike returnBike it shows no
        // progress and leaves any queued poll in place.
        TripContentView tripContentView = (TripContentView) viewRef.get();
        final BaseActivity activity = tripContentView != null ? tripContentView.getHostActivity() : null;
        if (activity == null) {
            logger.error("runReturnBike. Activity is null. Operation not processed");
        }
        if (activity == null) return;
        Bike bike = bikeRepository.getBike();

        if (bike == null) {
            return;
        }

        dk.privifen.mobile.analytics.TripState.INSTANCE.setLockStartTime(System.currentTimeMillis());

        // Uses the inside-station coordinator, not the outside one used by returnBike.
        returnBikeInsideCoordinator.start(activity, bike, this);

        if (bike.hasFeature(Bike.Feature.SUPPORTS_BLE_COMMANDS)) {
            // bikeStatus was set by updateBikeStatus just before handleStationState ran, so the
            // push passed here is the one that reported Docked.
            returnBikeInsideCoordinator.onBikeStatusPush(this.bikeStatus, true);
        }
    }

    /**
     * Unlocks a bike; BLE bikes go through the resume-trip check first.
     */
    private final void unlockBike() {

        // Drops a queued poll, since this method is also the retry target for UNLOCK_BIKE.
        handler.removeCallbacks(tabletPollRunnable);
        TripContentView tripContentView = (TripContentView) viewRef.get();
        if (tripContentView != null) {
            tripContentView.showProgress(R.string.view_ride_action_unlock_message);
        }
        Bike bike;
        if ((bike = bikeRepository.getBike()) != null) {
            // BLE bikes must pass canResumeTrip before resumeTrip is sent; other bikes send
            // unlockBike at once.
            if (bike.hasFeature(Bike.Feature.SUPPORTS_BLE_COMMANDS)) {
                checkCanResumeTrip();
            } else {
                sendUnlockBike();
            }
        }


    }

    /**
     * Server unlock for bikes without BLE commands; on success it records UNLOCK_BIKE and then
     * waits for an unlocked push with a timeout, and on error it reports failure and hides
     * progress.
     */
    private final void sendUnlockBike() {

        disposables.add(bikeRepository.unlockBike()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public final void accept(Object p1) {
                        logger.log("Success", new Object[0]);
                        startAction(TripAction.UNLOCK_BIKE);
                        startWaitingForStatus();
                    }
                },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable p1) {
                                logger.log("Error", new Object[0]);
                                TripContentView tripContentView = (TripContentView) viewRef.get();
                                if (tripContentView != null) {
                                    tripContentView.showUnlockResult(false);
                                    tripContentView.hideProgress();
                                }
                            }
                        }));

    }


    /**
     * examines the response of if the user can pause (lock) a bike.
     */
    private final void checkCanPauseTrip() {
        logger.log("check if the user can pause a trip.");

        // lockBikeCoordinator was already started in startLockBike, so both a refusal and an error
        // must stop it besides showing the lock error.
        disposables.add(bikeRepository.canPauseTrip()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {

                    @Override
                    public final void accept(Boolean allowed) {
                        // Unboxes the emitted Boolean; true goes on to sendSitPauseTrip.
                        if (allowed) {
                            sendSitPauseTrip();
                        } else {
                            lockBikeCoordinator.stop();
                            TripContentView tripContentView = (TripContentView) viewRef.get();
                            if (tripContentView != null) {
                                tripContentView.showLockFailedError();
                            }
                        }
                    }
                },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable error) {
                                logger.error("check can pause trip.error " + error.getMessage());

                                lockBikeCoordinator.stop();
                                TripContentView tripContentView = (TripContentView) viewRef.get();
                                if (tripContentView != null) {
                                    tripContentView.showLockFailedError();
                                }
                            }
                        }));

    }

    /**
     * Gate for BLE unlocks: a true answer sends resumeTrip, while false or an error shows the
     * unlock failure; no coordinator is involved on this path.
     */
    private final void checkCanResumeTrip() {
        logger.log("check if the user can pause a trip.");

        disposables.add(bikeRepository.canResumeTrip()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {

                    @Override
                    public final void accept(Boolean success) {
                        if (success) {
                            sendSitResumeTrip();
                        } else {
                            TripContentView tripContentView2 = (TripContentView) viewRef.get();
                            if (tripContentView2 != null) {
                                tripContentView2.showUnlockResult(false);
                            }
                        }
                    }
                },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable error) {
                                logger.error("check can pause trip.error " + error.getMessage());

                                TripContentView tripContentView2 = (TripContentView) viewRef.get();
                                if (tripContentView2 != null) {
                                    tripContentView2.showUnlockResult(false);
                                }
                            }
                        }));
    }

    /**
     * Sends the sitPauseTrip.
     * It is called after checkCanPauseTrip()
     */
    private final void sendSitPauseTrip() {

        // Success records LOCK_BIKE and leaves completion to a push; unlike unlock, no timeout is
        // armed, and a failure only stops the coordinator.
        disposables.add(bikeRepository.pauseTrip()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public final void accept(Object p1) {
                        logger.log("sitPauseTrip command is successfully sent");
                        startAction(TripAction.LOCK_BIKE);
                    }
                },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable error) {
                                logger.error("sitPauseTrip command is failed. error = " + error.getMessage());
                                lockBikeCoordinator.stop();
                            }
                        }));
    }

    /**
     * Sends the sitResumeTrip.
     * It is called after checkCanResumeTrip()
     */
    private final void sendSitResumeTrip() {
        logger.log("Resume trip: send to the BE the bike status.");

        disposables.add(bikeRepository.resumeTrip()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {

                    @Override
                    public final void accept(Object p1) {
                        logger.log("sitResumeTrip command is successfully sent");
                        // Recorded first so the push that ends the unlock finds UNLOCK_BIKE in
                        // tripState; the wait then arms the timeout and the unlocked-push watch.
                        startAction(TripAction.UNLOCK_BIKE);
                        startWaitingForStatus();
                    }
                },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable error) {
                                logger.error("sitResumeTrip command is failed. error = " + error.getMessage());
                                // A ResponseStatusException produces no view call here; only other
                                // errors show the unlock failure.
                                if (!(error instanceof ResponseStatusException)) {
                                    TripContentView tripContentView2 = (TripContentView) viewRef.get();
                                    if (tripContentView2 != null) {
                                        tripContentView2.showUnlockResult(false);
                                    }
                                }
                            }
                        }));

    }

    /**
     * Sends the sitReturnBike command and stops the coordinator if it fails.
     *
     * @param coordinator bike return coordinator
     */
    private final void sendSitReturnBike(final LockBikeCoordinator coordinator) {

        // Success only logs and sets no action, so completion depends on the coordinator or a
        // later push; failure stops the coordinator that returnBike passed in.
        disposables.add(bikeRepository.sitReturnBike()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public final void accept(Object p1) {
                        logger.log("sitReturnBike command is successfully sent");
                    }
                },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable p1) {
                                logger.error("sitReturnBike command is failed. error = " + p1.getMessage());
                                coordinator.stop();
                            }
                        }));
    }

    private final void sendReturnBike() {

        // Success records RETURN_BIKE, arming the tablet poll when needed; failure stops the
        // outside-station coordinator started by returnBike.
        disposables.add(bikeRepository.returnBike()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public final void accept(Object p1) {
                        logger.log("runReturnBike.success");
                        startAction(TripAction.RETURN_BIKE);
                    }
                },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable p1) {
                                logger.log("runReturnBike.error " + p1.getMessage());
                                returnBikeOutsideCoordinator.stop();
                            }
                        }));
    }

    /**
     * Sends the state of the bike to the server
     * Checks if the user can lock a bike on a server
     *
     * @param bleBikeStatus bike state descriptor
     */
    private final void sendBikeStatus(String bleBikeStatus) {
        logger.log("send to the BE the bike status.");
        // A zero-length status is only logged; the request is still sent with it.
        if (bleBikeStatus.length() == 0) {
            logger.log("Sending empty status of BLE device...");
        }

        disposables.add(bikeRepository.canSitReturnBike(bleBikeStatus)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {

                    @Override
                    public final void accept(Boolean allowed) {
                        // An allowed return records END_TRIP_PENALTY so the next push finishes it;
                        // a refusal shows the can't-return error.
                        if (allowed) {
                            logger.log("check can return bike.success");
                            startAction(TripAction.END_TRIP_PENALTY);
                        } else {
                            logger.log("check can return bike.failed");
                            TripContentView tripContentView = (TripContentView) viewRef.get();
                            if (tripContentView != null) {
                                tripContentView.showCantReturnBikeError();
                            }
                        }
                    }
                },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable error) {
                                logger.log("check can return bike.error "
                                        + error.getMessage());
                                // Errors that are not ResponseStatusException show the generic
                                // can't-return error; server errors are split by their error code.
                                if (!(error instanceof ResponseStatusException)) {
                                    TripContentView tripContentView2 = (TripContentView) viewRef.get();
                                    if (tripContentView2 != null) {
                                        tripContentView2.showCantReturnBikeError();
                                    }
                                } else {
                                    // Only error code 2403 shows the no-location dialog and
                                    // returns early; any other server code falls through to the
                                    // generic error.
                                    if (((ResponseStatusException) error).getResponseStatus().getErrorCode() == 2403) {
                                        TripContentView tripContentView2 = (TripContentView) viewRef.get();
                                        if (tripContentView2 != null) {
                                            tripContentView2.showBikeHasNoLocationDialog();
                                        }
                                        return;
                                    }
                                    TripContentView tripContentView2 = (TripContentView) viewRef.get();
                                    if (tripContentView2 != null) {
                                        tripContentView2.showCantReturnBikeError();
                                    }
                                }
                            }
                        }));

    }

    /**
     * A null last state counts as a change. Trace: last null, locked true gives true; last true,
     * locked true gives false; last true, locked false gives true.
     */
    private final boolean isLockStateChanged(boolean locked) {
        Boolean lastState = lastLockedState;
        return lastState == null || !lastState.equals(Boolean.valueOf(locked));
    }

    /**
     * End-trip path for bikes without BLE commands: a successful canReturnHere records
     * END_TRIP_PENALTY, while an error is only logged.
     */
    private final void endTripOnServer() {

        disposables.add(bikeRepository.canReturnHere()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public final void accept(Object p1) {
                        logger.log("Success", new Object[0]);
                        startAction(TripAction.END_TRIP_PENALTY);
                    }
                },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable p1) {
                                logger.log("Error", new Object[0]);
                            }
                        }));

    }

    private final void beginEndTripPenalty() {

        // Drops a queued poll, since this method is also the retry target for END_TRIP_PENALTY.
        handler.removeCallbacks(tabletPollRunnable);
        TripContentView tripContentView = (TripContentView) viewRef.get();
        if (tripContentView != null) {
            tripContentView.showProgress(R.string.view_ride_action_end_trip_penalty_message);
        }
        Bike bike;
        if ((bike = bikeRepository.getBike()) != null) {
            if (bike.hasFeature(Bike.Feature.SUPPORTS_BLE_COMMANDS)) {
                // The BLE path calls canSitReturnBike with a newly created string; other bikes ask
                // canReturnHere.
                String bleStatus = new String();
                sendBikeStatus(bleStatus);
            } else {
                endTripOnServer();
            }
        }
    }

    private final void resetTripAndLock() {

        // Clearing coordinatorsActive before startLockBike starts the coordinator means the next
        // ON_RESUME will not stop the lock flow just begun.
        setStopCoordinatorsOnResume(false);
        // The marker controller and lock analytics are told before the lock flow starts, so tablet
        // retries, which call startLockBike directly, do not notify them again.
        lockedBikeMarkerController.onUserStartedLocking();
        lockUnlockAnalyticsSupervisor.onLockPressed();
        runAction(TripAction.LOCK_BIKE);
    }

    /**
     * Shared by user-started locks, through runAction, and by tablet retries; with no view,
     * activity or bike it returns before showing progress or starting the coordinator.
     */
    private final void startLockBike() {

        handler.removeCallbacks(tabletPollRunnable);
        TripContentView tripContentView = (TripContentView) viewRef.get();
        final BaseActivity activity = tripContentView != null ? tripContentView.getHostActivity() : null;
        if (activity == null) {
            logger.error("lockBike. Activity is null. Operation not processed");
        }
        if (activity == null) return;
        Bike bike = bikeRepository.getBike();

        if (bike == null) {
            return;
        }

        tripContentView = (TripContentView) viewRef.get();
        if (tripContentView != null) {
            tripContentView.showProgress(R.string.view_ride_action_lock_message);
        }

        // The coordinator starts before the request is sent; every failure path in
        // checkCanPauseTrip, sendSitPauseTrip and sendLockBike stops it.
        lockBikeCoordinator.start(activity, bike, this);

        if (bike.hasFeature(Bike.Feature.SUPPORTS_BLE_COMMANDS)) {
            checkCanPauseTrip();
        } else {
            sendLockBike();
        }

    }

    /**
     * Plain server lock; success records LOCK_BIKE for the push to finish, and failure stops the
     * coordinator started in startLockBike.
     */
    private final void sendLockBike() {
        disposables.add(bikeRepository.lockBike()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public final void accept(Object p1) {
                        logger.log("Success", new Object[0]);
                        startAction(TripAction.LOCK_BIKE);
                    }
                },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable p1) {
                                logger.error("Error");
                                lockBikeCoordinator.stop();
                            }
                        }));
    }

    private final void watchStatusChanges() {

        // Disposes any earlier watch, so at most one status-change subscription exists at a time.
        io.reactivex.disposables.Disposable previousSubscription = statusChangeSubscription;
        if (previousSubscription != null) {
            previousSubscription.dispose();
        }
        // No scheduler is applied, so the consumer runs on whatever thread emits on the subject;
        // the subscription is not added to disposables.
        statusChangeSubscription = bikeRepository.getBikeStatusSubject()
                .subscribe(new io.reactivex.functions.Consumer<PushBikeStatus>() {
                    @Override
                    public final void accept(PushBikeStatus status) {
                        finishCurrentAction();
                        // Only a not-locked push ends the wait: it cancels the timeout, reports
                        // success, hides progress and disposes this watch. Locked pushes leave the
                        // watch and the timeout running.
                        if (status.isNotLocked()) {
                            handler.removeCallbacks(timeoutRunnable);
                            TripContentView tripContentView = (TripContentView) viewRef.get();
                            if (tripContentView != null) {
                                tripContentView.showUnlockResult(true);
                            }
                            TripContentView tripContentView1 = (TripContentView) viewRef.get();
                            if (tripContentView1 != null) {
                                tripContentView1.hideProgress();
                            }
                            io.reactivex.disposables.Disposable subscription = statusChangeSubscription;
                            if (subscription != null) {
                                subscription.dispose();
                            }
                        }
                    }
                });
    }

    /**
     * With a bike, it arms the unlock timeout and watches for an unlocked push, whichever comes
     * first ending the wait; without a bike it reports failure at once.
     */
    private final void startWaitingForStatus() {
        if (bikeRepository.getBike() != null) {
            handler.postDelayed(timeoutRunnable, config.getUnlockTimeout());
            watchStatusChanges();
        } else {
            TripContentView tripContentView = (TripContentView) viewRef.get();
            if (tripContentView != null) {
                tripContentView.showUnlockResult(false);
            }
            TripContentView tripContentView1 = (TripContentView) viewRef.get();
            if (tripContentView1 != null) {
                tripContentView1.hideProgress();
            }
        }
    }

    /**
     * Finishes the pending action the same way a status push does.
     */
    @Override
    public void onStatusChanged() {
        finishCurrentAction();
    }

    /**
     * Marks the pending action as finished and stops polling for it.
     */
    private final void finishCurrentAction() {
        // An action already FINISHED returns early, so repeated pushes and the double call made
        // for each push have no effect.
        if (tripState.getStatus() == TripStatus.FINISHED) {
            return;
        }

        TripContentView tripContentView;
        switch (tripState.getAction()) {
            case LOCK_BIKE:
                tripState.setStatus(TripStatus.FINISHED);
                handler.removeCallbacks(tabletPollRunnable);
                tripContentView = (TripContentView) viewRef.get();
                if (tripContentView != null) {
                    tripContentView.hideProgress();
                }
                break;

            // Unlike the other actions, progress is not hidden here; for unlocks it is hidden by
            // the unlocked-push watch or by timeoutRunnable.
            case UNLOCK_BIKE:
                tripState.setStatus(TripStatus.FINISHED);
                handler.removeCallbacks(tabletPollRunnable);
                break;

            case END_TRIP_PENALTY:
                tripState.setStatus(TripStatus.FINISHED);
                handler.removeCallbacks(tabletPollRunnable);
                tripContentView = (TripContentView) viewRef.get();
                if (tripContentView != null) {
                    tripContentView.hideProgress();
                }
                break;

            case RETURN_BIKE:
                tripState.setStatus(TripStatus.FINISHED);
                handler.removeCallbacks(tabletPollRunnable);
                tripContentView = (TripContentView) viewRef.get();
                if (tripContentView != null) {
                    tripContentView.hideProgress();
                }
                break;

            case CHECK_BIKE_STATUS:
                tripState.setStatus(TripStatus.FINISHED);
                handler.removeCallbacks(tabletPollRunnable);
                tripContentView = (TripContentView) viewRef.get();
                if (tripContentView != null) {
                    tripContentView.hideProgress();
                }
                break;

            // NONE and any other action leave the status and the handler unchanged.
            default:
                break;

        }

    }

    /**
     * Entry point for user-started actions; only UNLOCK_BIKE records analytics here, because lock
     * analytics are recorded in resetTripAndLock.
     */
    @Override
    public void runAction(TripAction action) {
        switch (action) {
            case LOCK_BIKE:
                startLockBike();
                break;

            case UNLOCK_BIKE:
                lockUnlockAnalyticsSupervisor.onUnlockPressed();
                unlockBike();
                break;

            case END_TRIP_PENALTY:
                beginEndTripPenalty();
                break;

            case RETURN_BIKE:
                returnBike();
                break;

            case CHECK_BIKE_STATUS:
                checkBikeStatus();
                break;

            default:
                break;
        }
    }

    @Override
    public void setAskLockConfirmation(boolean bikeLocked) {
        // Forwards the flag to tripStorage.setSubmitEnabled.
        tripStorage.setSubmitEnabled(bikeLocked);
    }

    @Override
    public void setStopCoordinatorsOnResume(boolean tripActive) {
        this.coordinatorsActive = tripActive;
    }

    /**
     * When the feedback is valid the view is asked to confirm the lock; otherwise the lock flow
     * starts at once through resetTripAndLock.
     */
    @Override
    public final void requestLockBike() {
        if (tripStorage.isFeedbackValid()) {
            TripContentView tripContentView = (TripContentView) viewRef.get();
            if (tripContentView != null) {
                tripContentView.askLockConfirmation();
            }
        } else {
            resetTripAndLock();
        }
    }

    @Override
    public String getBikeNumber() {
        Bike bike;
        // Null when the repository has no bike.
        return (bike = bikeRepository.getBike()) != null ? bike.getBikeVisualId() : null;
    }


    /**
     * Runs the same lock flow as requestLockBike, but without the feedback check.
     */
    @Override
    public void lockBike() {
        resetTripAndLock();
    }

    @Override
    public TripDetails getTripDetails() {
        return tripDetails;
    }

    @Override
    public void refresh() {

        // Present details are stored before updateLockState2 runs, because that method reads
        // getTripDetails to pick the BLE branch; tablet bikes then ask for a fresh status. Absent
        // details open the map for no active trip, and an error still shows the dock stations.
        disposables.add(restoreStateManager.loadCurrentTripDetails()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Optional<TripDetails>>() {
                    @Override
                    public final void accept(Optional<TripDetails> details) throws ParseException {
                        if (details.isPresent()) {
                            updateTripDetails(details.get());
                            TripContentView tripContentView = (TripContentView) viewRef.get();
                            if (tripContentView != null) {
                                tripContentView.showTripDetails(details.get());
                            }
                            onMapLoaded();
                            Bike bike;
                            if ((bike = bikeRepository.getBike()) != null) {
                                updateLockState2(bike.isLocked(), bike.getPcbBikeState());
                                if (bike.hasFeature(Bike.Feature.HAS_TABLET)) {
                                    runAction(TripAction.CHECK_BIKE_STATUS);
                                }
                            }
                        } else {
                            TripContentView tripContentView = (TripContentView) viewRef.get();
                            if (tripContentView != null) {
                                tripContentView.openMapForNoActiveTrip();
                            }
                        }
                    }
                },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable throwable) {
                                onMapLoaded();
                            }
                        }));
    }

    @Override
    public void onMapLoaded() {
        // Pushes the repository's dock stations to the view; refresh also calls it after loading
        // details and on load errors.
        TripContentView tripContentView = (TripContentView) viewRef.get();
        if (tripContentView != null) {
            tripContentView.showDockStations(dockingStationRepository.getStations());
        }
    }

    @Override
    public void onDestroy() {
        // Skips the dispose when the composite was already disposed by ON_STOP or handleTripEnded.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void stopCoordinators() {
        // Trace: resetTripAndLock clears the flag, so the next resume skips the stops and sets it
        // true; the resume after that stops all three coordinators.
        if (coordinatorsActive) {
            lockBikeCoordinator.stop();
            returnBikeOutsideCoordinator.stop();
            returnBikeInsideCoordinator.stop();
        }
        coordinatorsActive = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void subscribeToStatusPush() {
        // A new composite is made on every start, since a disposed CompositeDisposable disposes
        // anything added to it at once; until this runs after a stop or trip end, every request is
        // cancelled as soon as it is added.
        disposables = new io.reactivex.disposables.CompositeDisposable();

        bikeStatusSubscription = bikeRepository.getBikeStatusSubject()
                .subscribe(new io.reactivex.functions.Consumer<PushBikeStatus>() {
                    @Override
                    public final void accept(PushBikeStatus status) {
                        // Runs before updateBikeStatus so even a push rejected as older still
                        // finishes the pending action; the second finishCurrentAction inside
                        // updateBikeStatus then returns early.
                        finishCurrentAction();
                        updateBikeStatus(status);
                    }
                });
        disposables.add(bikeStatusSubscription);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void unsubscribeFromStatusPush() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }

        // The status-change watch is not in the composite, so it is disposed here on its own.
        io.reactivex.disposables.Disposable statusSubscription = statusChangeSubscription;
        if (statusSubscription != null && !statusSubscription.isDisposed()) {
            io.reactivex.disposables.Disposable subscription = statusChangeSubscription;
            if (subscription != null) {
                subscription.dispose();
            }
        }
        // Both runnables are removed so neither a retry nor the unlock timeout fires while the
        // screen is stopped.
        handler.removeCallbacks(tabletPollRunnable);
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Applies a new status push; pushes older than the current one are ignored.
     */
    private final void updateBikeStatus(final PushBikeStatus newStatus) {
        // The first push is always accepted; later pushes are dropped when isCreatedBefore reports
        // them older than the stored one.
        PushBikeStatus oldStatus = this.bikeStatus;
        if (oldStatus != null) {
            if (newStatus.isCreatedBefore(oldStatus)) {
                return;
            }
        }
        this.bikeStatus = newStatus;
        // A fresh push resets the retry count, giving the next tablet action its full set of
        // retries.
        this.tabletPollCount = 0;
        this.finishCurrentAction();
        this.handleStationState();
        this.showBatteryLevel();
        this.updateLockStateFromStatus();
        this.showNotificationLevel();
        // Runs last because, for a push that ends the trip, it disposes the composite and cancels
        // any request the earlier handlers added.
        this.handleTripEnded();
    }

    private final void showNotificationLevel() {
        PushBikeStatus status = this.bikeStatus;
        if (status != null) {
            String voltageStatus = status.getBatteryStatus();
            if (voltageStatus != null) {
                // Known values pick a banner, e.g. critical shows the motor-assist-off banner;
                // null, normal or any unknown value hides the banner.
                switch (voltageStatus) {
                    case "low": {
                        TripContentView tripContentView = (TripContentView) this.viewRef.get();
                        if (tripContentView != null) {
                            tripContentView.showMotorAssistOffSoonBanner();
                        }
                        return;
                    }
                    case "critical": {
                        TripContentView tripContentView = (TripContentView) this.viewRef.get();
                        if (tripContentView != null) {
                            tripContentView.showMotorAssistOffBanner();
                        }
                        return;
                    }
                    case "normal": {
                        TripContentView tripContentView = (TripContentView) this.viewRef.get();
                        if (tripContentView != null) {
                            tripContentView.hideMotorAssistBanner();
                        }
                        return;
                    }
                }
            }
            TripContentView tripContentView = (TripContentView) this.viewRef.get();
            if (tripContentView != null) {
                tripContentView.hideMotorAssistBanner();
            }
        }
    }

    /**
     * Updates an availability of the "Lock bike" button.
     */
    private final void updateLockStateFromStatus() {
        PushBikeStatus status = this.bikeStatus;
        if (status != null) {
            // A bike reported as newly locked is treated as locked for the controls.
            boolean isLocked = status.isLocked() || status.isNewlyLocked();
            updateLockState2(isLocked, status.getBikePcbBikeState());
        }
    }

    /**
     * Updates the return panel from the station status of the last push.
     * Nothing is shown when the push has no station status.
     */
    private final void handleStationState() {
        PushBikeStatus status = this.bikeStatus;
        if (status != null) {
            String returnBikeHereStatus = status.getReturnBikeHereStatus();
            // A null or empty station status changes nothing on the screen.
            if (returnBikeHereStatus != null && returnBikeHereStatus.length() != 0) {
                String price;
                // The config picks whether the decimal or the plain price is converted to the
                // string passed to the offer views.
                if (this.config.isDecimalPriceEnabled()) {
                    price = String.valueOf(status.getReturnBikeHerePriceDecimal());
                } else {
                    price = String.valueOf(status.getReturnBikeHerePrice());
                }

                switch (returnBikeHereStatus) {
                    case "OutsideStation": {
                        TripContentView tripContentView = (TripContentView) this.viewRef.get();
                        if (tripContentView != null) {
                            tripContentView.offerEndTripOutsideStation(price);
                        }
                        return;
                    }
                    case "InsideStationHasFreeDocks": {
                        TripContentView tripContentView = (TripContentView) this.viewRef.get();
                        if (tripContentView != null) {
                            tripContentView.offerEndTripInsideStation(price);
                        }
                        return;
                    }
                    // No free docks starts the outside-station return at once through returnBike
                    // instead of showing an offer.
                    case "InsideStationNoFreeDocks": {
                        this.returnBike();
                        return;
                    }
                    case "Docked": {
                        this.returnBikeDocked();
                        return;
                    }
                }
                // Any other non-empty status shows the can't-return error.
                TripContentView tripContentView = (TripContentView) this.viewRef.get();
                if (tripContentView != null) {
                    tripContentView.showCantReturnBikeError();
                }
            }
        }
    }

    private void updateTripDetails(TripDetails newTripDetails) {
        tripDetails = newTripDetails;
        // The trip id is passed as the decimal string of its long value, or null when there are no
        // details or no id.
        lockedBikeMarkerController.setTripId(newTripDetails != null && newTripDetails.getTripId() != null ? String.valueOf(newTripDetails.getTripId().longValue()) : null);
    }

    private final void showBatteryLevel() {
        PushBikeStatus status = this.bikeStatus;
        if (status != null) {
            Number batteryPercent = status.getBatteryPercent();
            if (batteryPercent != null) {
                // intValue truncates a fractional percent, e.g. 57.9 is shown as 57.
                int percent = batteryPercent.intValue();
                TripContentView tripContentView = (TripContentView) this.viewRef.get();
                if (tripContentView != null) {
                    tripContentView.showBatteryLevel(percent);
                }
            }
        }
    }

    /**
     * Records the trip analytics and closes the dialogs once the status push
     * reports the trip of the current user as ended.
     */
    private final void handleTripEnded() {
        User user = authRepository.getUser();
        if (user != null) {
            PushBikeStatus status = this.bikeStatus;
            // Does nothing without a logged-in user, a stored push, or an isForeignTrip result of
            // true for that user.
            if (status != null && status.isForeignTrip(user)) {
                // Trip analytics are written only when a start location was recorded on the
                // analytics singleton.
                if (dk.privifen.mobile.analytics.TripState.INSTANCE.getLocation() != null) {
                    dk.privifen.mobile.analytics.TripState.INSTANCE.setEndedWithLock(false);
                    dk.privifen.mobile.analytics.TripState.INSTANCE.setTripDuration(System.currentTimeMillis() - dk.privifen.mobile.analytics.TripState.INSTANCE.getStartTime());
                    // Distance from the last known location to the start location, or -1 when
                    // there is no last location.
                    dk.privifen.mobile.analytics.TripState.INSTANCE.setDistance(this.locationManager.getLastLocation() != null ?
                            this.locationManager.getLastLocation().distanceTo(dk.privifen.mobile.analytics.TripState.INSTANCE.getLocation()) : -1f);
                    // The duration is multiplied by 60 before the compare. Trace: a short-trip
                    // value of 60000 and a duration of 1000 give 60000 >= 60000, so the trip is
                    // marked short.
                    dk.privifen.mobile.analytics.TripState.INSTANCE.setShortTrip(config.getShortTripDuration() >= dk.privifen.mobile.analytics.TripState.INSTANCE.getTripDuration() * 60);

                }
                TripContentView tripContentView = (TripContentView) this.viewRef.get();
                if (tripContentView != null) {
                    tripContentView.openMapForEndedTrip();
                }
                // Cancels pending requests and the push subscription; later requests are cancelled
                // as soon as they are added until the next ON_START.
                this.disposables.dispose();
            }
        }
    }

    /**
     * Processes the new bike lock state.
     *
     * @param bikeLocked New bike lock state.
     * @param pcbState   BLE state of PCB
     */
    private final void updateLockState2(final boolean bikeLocked, String pcbState) {
        logger.log("updateLockState() " + bikeLocked + ", " + this.bikeLockState);

        // The PCB state is converted and forwarded to the marker controller on every call, even
        // when the locked flag has not changed.
        this.setBikeLockState(BikeLockState.Companion.fromRawPcbState(pcbState));
        // View lock controls and lock analytics update only on a real change, so repeated pushes
        // with the same state are not recorded twice.
        if (isLockStateChanged(bikeLocked)) {
            this.lastLockedState = bikeLocked;
            TripContentView tripContentView = (TripContentView) this.viewRef.get();
            if (tripContentView != null) {
                tripContentView.updateLockControls(bikeLocked);
            }
            this.lockUnlockAnalyticsSupervisor.onLockStateChange(bikeLocked, this.getTripDetails());
        }
        TripDetails details = this.getTripDetails();
        // The BLE check reads the bike from the stored trip details, not from the repository;
        // without details or a bike it takes the non-BLE branch.
        boolean supportsBleCommands = details != null && details.getBike() != null ?
                details.getBike().hasFeature(Bike.Feature.SUPPORTS_BLE_COMMANDS) : false;

        // Always hide Lock button when locked and config disables locked button
        if (supportsBleCommands) {
            TripContentView tripContentView = (TripContentView) this.viewRef.get();
            if (tripContentView != null) {
                boolean visible = !bikeLocked;
                if (!visible) {
                    // BLE bikes: unlocked always enables end trip, and locked enables it only when
                    // the config allows ending a paused trip.
                    visible = this.config.isAllowEndTripIfPaused();
                }

                tripContentView.setEndTripEnabled(visible);
            }
        } else {
            TripContentView tripContentView = (TripContentView) this.viewRef.get();
            if (tripContentView != null) {
                boolean visible2;
                if (!bikeLocked) {
                    visible2 = true;
                } else {
                    TripDetails details2 = this.getTripDetails();
                    // Other bikes: locked enables end trip only when the bike reports
                    // canFinishTripWhenLocked, and it stays disabled without trip details.
                    visible2 = details2 != null && details2.getBike() != null ? details2.getBike().canFinishTripWhenLocked() : false;
                }

                tripContentView.setEndTripEnabled(visible2);
            }
        }

    }

    /**
     * Keeps the stored lock state and the marker controller in step; updateLockState2 calls it on
     * every update.
     */
    private final void setBikeLockState(BikeLockState newBikeState) {
        this.bikeLockState = newBikeState;
        this.lockedBikeMarkerController.setBikeLockState(newBikeState);
    }

    /**
     * Records the action and marks it IN_PROGRESS so the next push or poll can act on it; tablet
     * bikes also get a retry posted after the configured push timeout.
     */
    private final void startAction(TripAction action) {
        tripState.setAction(action);
        tripState.setStatus(TripStatus.IN_PROGRESS);
        Bike bike = bikeRepository.getBike();
        if (bike != null && bike.hasFeature(Bike.Feature.HAS_TABLET)) {
            handler.postDelayed(tabletPollRunnable, config.getPushTimeout());
        }
    }

    /**
     * Timeout check
     */
    private final class timeoutRunnable implements Runnable {
        /**
         * Fires after the unlock timeout when no not-locked push arrived; it ends the watch and
         * reports failure, but leaves tripState unchanged.
         */
        @Override
        public void run() {
            io.reactivex.disposables.Disposable subscription = statusChangeSubscription;
            if (subscription != null) {
                subscription.dispose();
            }
            TripContentView tripContentView = (TripContentView) viewRef.get();
            if (tripContentView != null) {
                tripContentView.showUnlockResult(false);
            }
            tripContentView = (TripContentView) viewRef.get();
            if (tripContentView != null) {
                tripContentView.hideProgress();
            }
        }
    }

    /**
     * All collaborators are injected; only the view is wrapped in a weak reference.
     */
    public TripPresenter(
            Session authRepository,
            BikeRepository bikeRepository,
            LocationProvider locationManager,
            TripLoader restoreStateManager,
            DockStationRepository dockingStationRepository,
            TripLockPresenter lockedBikeMarkerController,
            FeedbackContract tripStorage,
            TripStateTracker lockUnlockAnalyticsSupervisor,
            DefaultLockCoordinator lockBikeCoordinator,
            TimedUserTripCoordinator returnBikeOutsideCoordinator,
            UserTripCoordinator returnBikeInsideCoordinator,
            AppConfig config,
            AnalyticsTracker analyticsLogger,
            TripContentView view) {

        super();
        this.authRepository = authRepository;
        this.bikeRepository = bikeRepository;
        this.locationManager = locationManager;
        this.restoreStateManager = restoreStateManager;
        this.dockingStationRepository = dockingStationRepository;
        this.lockedBikeMarkerController = lockedBikeMarkerController;
        this.tripStorage = tripStorage;
        this.lockUnlockAnalyticsSupervisor = lockUnlockAnalyticsSupervisor;
        this.lockBikeCoordinator = lockBikeCoordinator;
        this.returnBikeOutsideCoordinator = returnBikeOutsideCoordinator;
        this.returnBikeInsideCoordinator = returnBikeInsideCoordinator;
        this.config = config;
        this.analyticsLogger = analyticsLogger;
        this.viewRef = new WeakReference<TripContentView>(view);
        // Starts with a fresh TripState; lockBike, unlockBike and the other actions fill it
        // through startAction.
        this.tripState = new TripState();
        this.bikeLockState = BikeLockState.UNKNOWN;
        this.logger = LoggerFactory.Companion.getLogger(TripPresenter.class);
        // The no-argument Handler binds to the looper of the constructing thread, so the presenter
        // must be built on a thread with a looper, normally the main thread.
        this.handler = new Handler();
        this.timeoutRunnable = new timeoutRunnable();
        this.tabletPollRunnable = new tabletPollRunnable();
        // Starts true, so the first ON_RESUME stops all three coordinators unless resetTripAndLock
        // cleared the flag before it.
        this.coordinatorsActive = true;
    }

    public static final class Companion {
        private Companion() {}
    }
}
