package dk.privifen.mobile.feature.trip;

import dk.privifen.mobile.model.TripDetails;

/**
 * Trip screen contract. setAutoRefreshEnabled and setAskLockConfirmation take the new state as a
 * flag.
 */
public interface TripView extends androidx.lifecycle.LifecycleObserver  {
    void onMapLoaded();

    void refresh();

    void lockBike();

    TripDetails getTripDetails();

    void setAutoRefreshEnabled(boolean active);

    String getBikeNumber();

    void setAskLockConfirmation(boolean locked);

    void runAction(TripAction action);

    void onDestroy();

    void requestLockBike();
}
