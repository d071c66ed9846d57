/*
 * Static helpers that assign an EndTripActivity's dependencies straight into its fields: view
 * model, location provider, feedback storage and trip-state tracker. They do no null checks, so
 * each field holds whatever value is passed.
 */
package dk.privifen.mobile.feature.trip;

import dk.privifen.mobile.trip.TripStateTracker;
import dk.privifen.mobile.feature.location.LocationProvider;

public final class EndTripActivityInjector
{
    public static void injectViewModel(final EndTripActivity endTripActivity, final TripViewModel viewModel) {
        endTripActivity.viewModel = viewModel;
    }

    public static void injectLocationManager(final EndTripActivity endTripActivity, final LocationProvider locationManager) {
        endTripActivity.locationManager = locationManager;
    }

    public static void injectTripStorage(final EndTripActivity endTripActivity, final FeedbackContract tripStorage) {
        endTripActivity.tripStorage = tripStorage;
    }

    public static void injectTracker(final EndTripActivity endTripActivity, final TripStateTracker lockUnlockAnalyticsSupervisor) {
        endTripActivity.lockUnlockAnalyticsSupervisor = lockUnlockAnalyticsSupervisor;
    }
}
