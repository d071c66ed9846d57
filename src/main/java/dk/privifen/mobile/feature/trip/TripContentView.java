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
    public void showReturnDialog();

    void finishTrip();

    void showLockDialog();

    void showRouteMap();

    void hideRouteMap();

    void showBikeLocation(double lat, double lng);

    /**
     * ParseException is checked, so every caller must catch it or declare it.
     */
    void showTripDetails(TripDetails tripDetails) throws ParseException;

    void showError(String message);

    void showElapsedMinutes(int minutes);

    void showPenaltyAmount(int amount);

    void dismissDialogs();

    void showUnlockDialog();

    void showDockStations(List<DockStation> dockStations);

    void hideDockStations();

    BaseActivity getHostActivity();

    void showProgress();

    void hideProgress();

    void setButtonEnabled(boolean enabled);

    void showSuccess();

    void setRefreshEnabled(boolean enabled);

    void showNoConnection();

    void setLockButtonVisible(boolean visible);

    void clearRoute();

    void showMessage(String message);

}
