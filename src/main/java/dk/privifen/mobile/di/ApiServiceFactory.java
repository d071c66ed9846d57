package dk.privifen.mobile.di;

import dk.privifen.mobile.config.TripLoader;
import dk.privifen.mobile.analytics.AnalyticsTracker;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.rest.BikeRestClient;
import e.a.b;
import e.a.d_2;
import h.a.a;

/**
 * Dependency injection factory for the ServiceModule, providing the trip loader.
 */
public final class ApiServiceFactory implements b<TripLoader> {
  private final ServiceModule serviceModule;
  private final a<BikeRestClient> callFactoryProvider;
  private final a<AuthManager> managerProvider;
  private final a<BikeRepository> bikeManagerProvider;
  private final a<AnalyticsTracker> settingsRepositoryProvider;

    /**
     * The getAuthProvider parameter fills managerProvider, and settingsRepositoryProvider holds
     * the analytics tracker, so match arguments by position and type, not by name.
     */
    public ApiServiceFactory(ServiceModule serviceModule, a<BikeRestClient> callFactoryProvider, a<AuthManager> getAuthProvider, a<BikeRepository> bikeManagerProvider, a<AnalyticsTracker> settingsRepositoryProvider) {
    this.serviceModule = serviceModule;
    this.callFactoryProvider = callFactoryProvider;
    this.managerProvider = getAuthProvider;
    this.bikeManagerProvider = bikeManagerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  public static ApiServiceFactory create(ServiceModule serviceModule, a<BikeRestClient> callFactoryProvider, a<AuthManager> getAuthProvider, a<BikeRepository> bikeManagerProvider, a<AnalyticsTracker> settingsRepositoryProvider) {
    return new ApiServiceFactory(serviceModule, callFactoryProvider, getAuthProvider, bikeManagerProvider, settingsRepositoryProvider);
  }

  /**
   * The four providers are resolved left to right, once per call, so an exception from any of them
   * means no trip loader is built.
   */
  @Override
  public TripLoader get() {
    TripLoader tripLoader = serviceModule.provideTripService(callFactoryProvider.get(), managerProvider.get(), bikeManagerProvider.get(), settingsRepositoryProvider.get());
    d_2.a(tripLoader, "Cannot return null from a non-@Nullable @Provides method");
    return tripLoader;
  }
}
