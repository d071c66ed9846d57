/*
 * Gives trip screens shared repositories and lock and return coordinators, which are filled in
 * onCreate through the activity subcomponent. While the screen is started, each bike status event
 * goes to the subclass: onStart subscribes to the bike repository's status subject and passes each
 * PushBikeStatus to onBikeStateUpdated. The subscription is added to the base class's maintenance
 * disposables.
 */
package dk.privifen.mobile.feature.trip;

import android.os.Bundle;

import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.feature.notifications.PushBikeStatus;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.ui.BaseActivity;

import io.reactivex.disposables.Disposable;

/**
 * Base activity for trip screens. Subscribes to bike status updates while started.
 */
public abstract class BaseTripActivity extends BaseActivity {
    public BikeRepository bikeRepository;

    public Session authRepository;

    public DefaultLockCoordinator lockBikeCoordinator;

    public UserTripCoordinator returnBikeInsideDockCoordinator;

    public TimedUserTripCoordinator returnBikeOutsideDockCoordinator;

    private Disposable disposable;

    public BaseTripActivity() {
        Logger.Factory.create(BaseTripActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run here, before onStart, because onStart uses bikeRepository.
        getActivitySubcomponent().inject(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each start makes a new subscription, and the field keeps only the latest one.
        disposable = bikeRepository.getBikeStatusSubject().subscribe(pushBikeStatus -> onBikeStateUpdated(pushBikeStatus));

        getMaintenanceDisposables().add(disposable);
    }

    public final BikeRepository getBikeRepository() {
        return bikeRepository;
    }

    public final Session getAuthRepository(){
        return authRepository;
    }
    public final DefaultLockCoordinator getLockBikeCoordinator() {
        return lockBikeCoordinator;
    }

    public final UserTripCoordinator getReturnBikeInsideDockCoordinator() {
        return returnBikeInsideDockCoordinator;
    }

    public final TimedUserTripCoordinator getReturnBikeOutsideDockCoordinator() {
        return returnBikeOutsideDockCoordinator;
    }

    /**
     * Runs for every status emission while subscribed, and subclasses decide how to react.
     */
    public abstract void onBikeStateUpdated(PushBikeStatus pushBikeStatus);

}
