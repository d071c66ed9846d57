/*
 * Static setters that each write one public BaseTripActivity field with no null check, so the
 * activity can be filled from outside the class. Each setter name matches the field it fills,
 * unlike several in TripActivityInjector.
 */
package dk.privifen.mobile.feature.trip;

import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.Session;

public final class TripBaseInjector {
    public static void setAuthRepository(BaseTripActivity baseTripActivity, Session session) {
        baseTripActivity.authRepository = session;
    }

    /**
     * This field must be set before the activity's onStart, which subscribes through
     * bikeRepository.
     */
    public static void setBikeRepository(BaseTripActivity baseTripActivity, BikeRepository bikeRepository) {
        baseTripActivity.bikeRepository = bikeRepository;
    }

    public static void setLockBikeCoordinator(BaseTripActivity baseTripActivity, DefaultLockCoordinator lockBikeCoordinator) {
        baseTripActivity.lockBikeCoordinator = lockBikeCoordinator;
    }

    /**
     * The inside-dock coordinator is a UserTripCoordinator, and the outside-dock one is a
     * TimedUserTripCoordinator.
     */
    public static void setReturnBikeInsideDockCoordinator(BaseTripActivity baseTripActivity, UserTripCoordinator returnBikeInsideDockCoordinator) {
        baseTripActivity.returnBikeInsideDockCoordinator = returnBikeInsideDockCoordinator;
    }

    public static void setReturnBikeOutsideDockCoordinator(BaseTripActivity baseTripActivity, TimedUserTripCoordinator returnBikeOutsideDockCoordinator) {
        baseTripActivity.returnBikeOutsideDockCoordinator = returnBikeOutsideDockCoordinator;
    }
}
