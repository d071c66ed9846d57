/*
 * Dagger Factory that gets the lock-bike coordinator from TripModule.provideLockBikeCoordinator.
 * Each of its four dependencies comes from a separate provider, read on every get(). So the module
 * receives whatever the component binds at call time, and it builds a new coordinator each time it
 * is called. The class stores only the module and the four providers.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.GobikeApp;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.feature.trip.DefaultLockCoordinator;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.ui.Navigator;
import javax.inject.Provider;

/**
 * Supplies the lock-bike coordinator. It is the only trip coordinator built without the session.
 */
public final class TripPresenterFactory implements Factory<DefaultLockCoordinator> {
    /**
     * Stateless module, so calling it repeatedly has no side effects beyond creating objects.
     */
    private final TripModule module;
    private final Provider<Navigator> navigatorProvider;
    private final Provider<BikeRepository> bikeRepositoryProvider;
    private final Provider<AppConfig> configProvider;
    private final Provider<GobikeApp> appProvider;

    public TripPresenterFactory(TripModule module, Provider<Navigator> navigatorProvider, Provider<BikeRepository> bikeRepositoryProvider, Provider<AppConfig> configProvider, Provider<GobikeApp> appProvider) {
        this.module = module;
        this.navigatorProvider = navigatorProvider;
        this.bikeRepositoryProvider = bikeRepositoryProvider;
        this.configProvider = configProvider;
        this.appProvider = appProvider;
    }

    public static TripPresenterFactory create(TripModule module, Provider<Navigator> navigatorProvider, Provider<BikeRepository> bikeRepositoryProvider, Provider<AppConfig> configProvider, Provider<GobikeApp> appProvider) {
        return new TripPresenterFactory(module, navigatorProvider, bikeRepositoryProvider, configProvider, appProvider);
    }

    @Override
    public DefaultLockCoordinator get() {
        // The arguments are passed in the module method's order: navigator, bike repository,
        // config, app. Changing the module signature means changing this call too.
        DefaultLockCoordinator defaultLockCoordinator = module.provideLockBikeCoordinator(navigatorProvider.get(), bikeRepositoryProvider.get(), configProvider.get(), appProvider.get());
        // The module never returns null as shown. This check still turns any null into a
        // NullPointerException with this message.
        return Preconditions.checkNotNull(defaultLockCoordinator, "Cannot return null from a non-@Nullable @Provides method");
    }
}
