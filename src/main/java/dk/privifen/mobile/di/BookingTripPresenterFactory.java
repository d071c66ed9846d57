/*
 * Dagger factory for the out-of-dock return coordinator, built like the in-dock one from the
 * TripModule and the same five provider types. Each get resolves navigator, bike repository,
 * session, config and app in that order and passes them to
 * provideReturnBikeOutsideDockCoordinator. The factory keeps no instance, so each get asks the
 * module again.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.GobikeApp;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.feature.trip.TimedUserTripCoordinator;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.ui.Navigator;
import javax.inject.Provider;

/**
 * Supplies the coordinator for returning a bike outside a dock.
 */
public final class BookingTripPresenterFactory implements Factory<TimedUserTripCoordinator> {
    /**
     * Only providers are held, so each dependency is resolved when get runs, not when the factory
     * is built.
     */
    private final TripModule module;
    private final Provider<Navigator> navigatorProvider;
    private final Provider<BikeRepository> bikeRepositoryProvider;
    private final Provider<Session> sessionProvider;
    private final Provider<AppConfig> configProvider;
    private final Provider<GobikeApp> appProvider;

    public BookingTripPresenterFactory(TripModule module, Provider<Navigator> navigatorProvider, Provider<BikeRepository> bikeRepositoryProvider, Provider<Session> sessionProvider, Provider<AppConfig> configProvider, Provider<GobikeApp> appProvider) {
        this.module = module;
        this.navigatorProvider = navigatorProvider;
        this.bikeRepositoryProvider = bikeRepositoryProvider;
        this.sessionProvider = sessionProvider;
        this.configProvider = configProvider;
        this.appProvider = appProvider;
    }

    /**
     * Static form of the constructor, taking the module and the five providers in the same order.
     */
    public static BookingTripPresenterFactory create(TripModule module, Provider<Navigator> navigatorProvider, Provider<BikeRepository> bikeRepositoryProvider, Provider<Session> sessionProvider, Provider<AppConfig> configProvider, Provider<GobikeApp> appProvider) {
        return new BookingTripPresenterFactory(module, navigatorProvider, bikeRepositoryProvider, sessionProvider, configProvider, appProvider);
    }

    @Override
    public TimedUserTripCoordinator get() {
        TimedUserTripCoordinator timedUserTripCoordinator = module.provideReturnBikeOutsideDockCoordinator(navigatorProvider.get(), bikeRepositoryProvider.get(), sessionProvider.get(), configProvider.get(), appProvider.get());
        // A null from the module throws NullPointerException here instead of being injected as a
        // TimedUserTripCoordinator.
        return Preconditions.checkNotNull(timedUserTripCoordinator, "Cannot return null from a non-@Nullable @Provides method");
    }
}
