package dk.privifen.mobile.feature.trip;

import dk.privifen.mobile.model.TripDetails;

/**
 * Trip screen contract. setStopCoordinatorsOnResume and setAskLockConfirmation take the new state as a
 * flag.
 */
public interface TripView extends androidx.lifecycle.LifecycleObserver  {
    void onMapLoaded();

    void refresh();

    void lockBike();

    TripDetails getTripDetails();

    void setStopCoordinatorsOnResume(boolean active);

    String getBikeNumber();

    void setAskLockConfirmation(boolean locked);

    void runAction(TripAction action);

    void onDestroy();

    void requestLockBike();
}
