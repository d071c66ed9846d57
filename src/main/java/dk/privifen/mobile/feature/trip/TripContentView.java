package dk.privifen.mobile.feature.trip;

import dk.privifen.mobile.model.DockStation;
import dk.privifen.mobile.model.TripDetails;
import dk.privifen.mobile.ui.BaseActivity;

import java.text.ParseException;
import java.util.List;

/**
 * Operations on the trip content screen. getHostActivity is the only one that returns a value.
 */
public interface TripContentView  {
    public void showMotorAssistOffBanner();

    default void askLockConfirmation() { showLockConfirmationDialog(); }

    default void showLockDialog() { showLockConfirmationDialog(); }

    void showBikeHasNoLocationDialog();

    void showConnectivityIssueDialog();

    void showBikeLocation(double lat, double lng);

    /**
     * ParseException is checked, so every caller must catch it or declare it.
     */
    void showTripDetails(TripDetails tripDetails) throws ParseException;

    default void offerEndTripOutsideStation(String message) { endTripOutsideStation(message); }

    void showBatteryLevel(int percent);

    void showProgress(int stringResource);

    void openMapForEndedTrip();

    void showMotorAssistOffSoonBanner();

    default void showDockStations(List<DockStation> dockStations) { displayDockingStationsOnMap(dockStations); }

    void hideMotorAssistBanner();

    BaseActivity getHostActivity();

    void showLockFailedError();

    default void openMapForNoActiveTrip() { onNoActiveTrip(); }

    void showUnlockResult(boolean succeeded);

    void showCantReturnBikeError();

    void updateLockControls(boolean locked);

    void hideProgress();

    void setEndTripEnabled(boolean enabled);

    void hideBikeLocation();

    default void offerEndTripInsideStation(String message) { endTripInsideStationWithFreeDocks(message); }

    // The screen's own names for what the presenter asks under the names above: askLockConfirmation and
    // showLockDialog ask whether to lock the bike, offerEndTripOutsideStation and offerEndTripInsideStation offer to end the
    // trip outside a station or inside one with free docks (the message is the price),
    // showDockStations draws the stations, openMapForNoActiveTrip means there is no active trip, and
    // showTabletTimeout means no bike status push came in time.

    /**
     * Asks whether to lock the bike, with a "don't ask again" choice.
     */
    void showLockConfirmationDialog();

    void endTripOutsideStation(String price);

    void endTripInsideStationWithFreeDocks(String price);

    void displayDockingStationsOnMap(List<DockStation> dockStations);

    void onNoActiveTrip();

    void indicatePushTimeoutError();

    default void showTabletTimeout() { indicatePushTimeoutError(); }

}
