/*
 * Assigns the given view model to the activity's viewModel field without any checks.
 */
package dk.privifen.mobile.feature.map;

public final class MapViewModelInjector {
    public static void injectViewModel(MapFirestoreActivity activity, MapFirestoreViewModel model) {
        activity.viewModel = model;
    }

}
