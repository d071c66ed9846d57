package dk.privifen.mobile.feature.undock;

import dk.privifen.mobile.repository.BikeRepository;

/**
 * Fills the public fields the activity reads in onCreate. Both must be set before startUndockOrFinish
 * runs.
 */
public final class UndockBikeActivityInjector {
   public static void setBikeRepository(UndockBikeActivity activity, BikeRepository bikeRepository) {
      activity.bikeRepository = bikeRepository;
   }

   public static void setPresenter(UndockBikeActivity activity, UndockPresenter presenter) {
      activity.presenter = presenter;
   }
}
