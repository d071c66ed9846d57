/*
 * Builds a TripLoader on demand by pulling a BikeRestClient, AuthManager, BikeRepository and
 * AnalyticsTracker from their providers and handing them to ServiceModule.provideTripService. The
 * factory holds no built instance. Each get() call asks every provider again, calls the module
 * again, and checks the result for null before returning it.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.config.TripLoader;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.rest.BikeRestClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dependency injection factory for the ServiceModule, providing the trip loader.
 */
public final class ApiServiceFactory implements Factory<TripLoader> {
  private final ServiceModule serviceModule;
  private final Provider<BikeRestClient> callFactoryProvider;
  private final Provider<AuthManager> managerProvider;
  private final Provider<BikeRepository> bikeManagerProvider;
  private final Provider<AnalyticsTracker> settingsRepositoryProvider;

    public ApiServiceFactory(ServiceModule serviceModule, Provider<BikeRestClient> callFactoryProvider, Provider<AuthManager> getAuthProvider, Provider<BikeRepository> bikeManagerProvider, Provider<AnalyticsTracker> settingsRepositoryProvider) {
    this.serviceModule = serviceModule;
    this.callFactoryProvider = callFactoryProvider;
    // The AuthManager provider arrives as getAuthProvider and is stored as managerProvider. get()
    // passes it as the second argument to the module, so it must stay paired with that field.
    this.managerProvider = getAuthProvider;
    this.bikeManagerProvider = bikeManagerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  public static ApiServiceFactory create(ServiceModule serviceModule, Provider<BikeRestClient> callFactoryProvider, Provider<AuthManager> getAuthProvider, Provider<BikeRepository> bikeManagerProvider, Provider<AnalyticsTracker> settingsRepositoryProvider) {
    return new ApiServiceFactory(serviceModule, callFactoryProvider, getAuthProvider, bikeManagerProvider, settingsRepositoryProvider);
  }

  @Override
  public TripLoader get() {
    TripLoader tripLoader = serviceModule.provideTripService(callFactoryProvider.get(), managerProvider.get(), bikeManagerProvider.get(), settingsRepositoryProvider.get());
    // Throws NullPointerException with this message if the module returned null, so callers never
    // receive a null TripLoader.
    Preconditions.checkNotNull(tripLoader, "Cannot return null from a non-@Nullable @Provides method");
    return tripLoader;
  }
}
