package dk.privifen.mobile.feature.trip;

import dk.privifen.mobile.model.TripDetails;

/**
 * Trip screen contract. setTripActive and setBikeLocked take the new state as a flag.
 */
public interface TripView extends androidx.lifecycle.LifecycleObserver  {
    void onTripStarted();

    void onTripEnded();

    void showTripDetailsSheet();

    TripDetails getTripDetails();

    void setTripActive(boolean active);

    String getBikeNumber();

    void setBikeLocked(boolean locked);

    void showAction(TripAction action);

    void onDestroy();

    void clearTripState();
}
