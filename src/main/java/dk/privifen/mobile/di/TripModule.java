/*
 * Holds no state and builds a new coordinator on every call, so one instance can serve any number
 * of requests. Each provider method first rejects null arguments through Kotlin's Intrinsics
 * checks, then calls the coordinator's constructor. The lock coordinator gets four dependencies.
 * The two return coordinators also get the session.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.GobikeApp;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.feature.trip.DefaultLockCoordinator;
import dk.privifen.mobile.feature.trip.TimedUserTripCoordinator;
import dk.privifen.mobile.feature.trip.UserTripCoordinator;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.ui.Navigator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds the three trip coordinators: locking the bike, and returning it inside or outside a dock.
 * Each call makes a new coordinator; AppComponentImpl keeps one of each.
 */
public final class TripModule {

    /**
     * Needs no session, unlike the two return coordinators below. A null argument fails in the
     * checks before anything is built.
     */
    public final DefaultLockCoordinator provideLockBikeCoordinator(Navigator navigator, BikeRepository bikeRepository, AppConfig config, GobikeApp app) {
        Intrinsics.checkParameterIsNotNull(navigator, "navigator");
        Intrinsics.checkParameterIsNotNull(bikeRepository, "bikeRepository");
        Intrinsics.checkParameterIsNotNull(config, "config");
        Intrinsics.checkParameterIsNotNull(app, "app");
        return new DefaultLockCoordinator(navigator, bikeRepository, config, app);
    }

    /**
     * The session parameter is called authRepository. Outside-dock returns get the
     * TimedUserTripCoordinator class, not the plain UserTripCoordinator.
     */
    public final TimedUserTripCoordinator provideReturnBikeOutsideDockCoordinator(Navigator navigator, BikeRepository bikeRepository, Session authRepository, AppConfig config, GobikeApp app) {
        Intrinsics.checkParameterIsNotNull(navigator, "navigator");
        Intrinsics.checkParameterIsNotNull(bikeRepository, "bikeRepository");
        Intrinsics.checkParameterIsNotNull(authRepository, "authRepository");
        Intrinsics.checkParameterIsNotNull(config, "config");
        Intrinsics.checkParameterIsNotNull(app, "app");
        // The constructor takes config before the session, the reverse of this method's parameter
        // order, so keep that order if the signature changes.
        return new TimedUserTripCoordinator(navigator, bikeRepository, config, authRepository, app);
    }

    public final UserTripCoordinator provideReturnBikeInsideDockCoordinator(Navigator navigator, BikeRepository bikeRepository, Session authRepository, AppConfig config, GobikeApp app) {
        Intrinsics.checkParameterIsNotNull(navigator, "navigator");
        Intrinsics.checkParameterIsNotNull(bikeRepository, "bikeRepository");
        Intrinsics.checkParameterIsNotNull(authRepository, "authRepository");
        Intrinsics.checkParameterIsNotNull(config, "config");
        Intrinsics.checkParameterIsNotNull(app, "app");
        // Same five dependencies as the outside-dock coordinator, in the same constructor order.
        return new UserTripCoordinator(navigator, bikeRepository, config, authRepository, app);
    }
}
