package dk.privifen.mobile.feature.bikedetails;

import androidx.lifecycle.LifecycleObserver;

import org.jetbrains.annotations.NotNull;

/**
 * Presenter contract for bike details.
 */
public interface BikeDetailsPresenterContract extends LifecycleObserver {

    /**
     * Returns the tablet imei of the selected bike, or null.
     */
    String getTabletImei();

    /**
     * Invokes view with spanned text
     */
    void showLinkedMessage(@NotNull String message, @NotNull String textToSpan);

    /**
     * Logs an analytics event for grabbing the selected bike.
     */
    void logBikeEvent();

    /**
     * Disables renting when no bike is available. With a single bike and isRetrieving set, a bike is
     * recommended; otherwise the bike selection dialog is shown.
     */
    void onRentRequested(boolean isRetrieving);

    /**
     * Removes all listeners and disposes all subscriptions.
     */
    void stop();

    /**
     * Clears the selected bike.
     */
    void clearSelectedBike();

    /**
     * Returns whether user is logged in or not.
     */
    boolean isLoggedIn();

    /**
     * Accept terms before using service
     */
    void acceptTerms();

    /**
     * Checks the selected bike and updates the view with its availability.
     */
    void refreshBikeState();

    /**
     * Shows the cached bike if there is one, otherwise a loading state, and subscribes to the
     * bikes of the selected station.
     */
    void loadBikeDetails();

    /**
     * Subscribe to bike updates if a bike is selected.
     */
    void subscribeToBike();
}
