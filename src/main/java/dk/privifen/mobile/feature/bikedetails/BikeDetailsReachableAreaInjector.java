package dk.privifen.mobile.feature.bikedetails;

import dk.privifen.mobile.feature.map.MapFirestoreViewModel;
import dk.privifen.mobile.repository.BikeRepository;

/**
 * Sets the repository and the map model of BikeDetailsReachableArea directly. Both must be given
 * before the area uses them.
 */
public final class BikeDetailsReachableAreaInjector {

    public static void injectBikeRepository(BikeDetailsReachableArea bikeDetailsReachableArea, BikeRepository bikeRepository) {
        bikeDetailsReachableArea.bikeRepository = bikeRepository;
    }

    public static void injectMapModel(BikeDetailsReachableArea bikeDetailsReachableArea, MapFirestoreViewModel mapViewModel) {
        bikeDetailsReachableArea.viewModel = mapViewModel;
    }

}
