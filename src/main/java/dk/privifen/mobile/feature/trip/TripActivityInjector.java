package dk.privifen.mobile.feature.trip;

import android.os.Handler;

import dk.privifen.mobile.feature.localization.LocalizationRepository;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.Session;

/**
 * Static setters, each assigning one TripActivity field directly. Go by the assigned field, not
 * the setter name: setSessionStore fills eventTracker, setBikeRepository fills userSettings, and
 * setView fills tripPresenter.
 */
public final class TripActivityInjector {
    public static void setHandler(TripActivity tripActivity, Handler handler) {
        tripActivity.handler = handler;
    }

    public static void setSessionStore(TripActivity tripActivity, Session session) {
        tripActivity.eventTracker = session;
    }

    public static void setBikeRepository(TripActivity tripActivity, BikeRepository bikeRepository) {
        tripActivity.userSettings = bikeRepository;
    }

    public static void setLocalizationRepository(TripActivity tripActivity, LocalizationRepository localizationManager) {
        tripActivity.localizationManager = localizationManager;
    }

    public static void setTripViewModel(TripActivity tripActivity, TripViewModel tripViewModel) {
        tripActivity.viewModel = tripViewModel;
    }

    public static void setView(TripActivity tripActivity, TripView tripPresenter) {
        tripActivity.tripPresenter = tripPresenter;
    }
}
