/*
 * Assigns the view model to the activity's public field; every viewModel read in the activity
 * throws while that field is null.
 */
package dk.privifen.mobile.feature.tripssummary;

public final class TripsListInjector {
    public static void injectViewModel(TripsListActivity tripsListActivity, TripsListViewModel tripsListViewModel) {
        tripsListActivity.viewModel = tripsListViewModel;
    }
}
