/*
 * Supplies a BikeDetailsNfcPresenterContract by taking one value from each of six providers and
 * passing them to PresenterModule.provideBikeDetailsNfcPresenter. It keeps no result between
 * calls. Each get() repeats the provider lookups and the module call, and a null from the module
 * is rejected rather than returned.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.config.TripLoader;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.bikedetails.nfc.BikeDetailsNfcPresenterContract;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.rest.BikeRestClient;
import javax.inject.Provider;

public final class BikeNfcFactory implements Factory<BikeDetailsNfcPresenterContract> {
  private final PresenterModule module;
  private final Provider<AuthManager> authProvider;
  private final Provider<BikeRepository> repositoryProvider;
  /**
   * Supplies the TripLoader argument, which is third in the module call.
   */
  private final Provider<TripLoader> restoreStateManagerProvider;
  private final Provider<BikeRestClient> callFactoryProvider;
  private final Provider<AppConfig> configProvider;
  private final Provider<AnalyticsTracker> analyticsProvider;

  /**
   * Only stores references; nothing is resolved until get() runs.
   */
  public BikeNfcFactory(PresenterModule module,
                        Provider<AuthManager> authProvider,
                        Provider<BikeRepository> repositoryProvider,
                        Provider<TripLoader> restoreStateManagerProvider,
                        Provider<BikeRestClient> callFactoryProvider,
                        Provider<AppConfig> configProvider,
                        Provider<AnalyticsTracker> analyticsProvider) {
    this.module = module;
    this.authProvider = authProvider;
    this.repositoryProvider = repositoryProvider;
    this.restoreStateManagerProvider = restoreStateManagerProvider;
    this.callFactoryProvider = callFactoryProvider;
    this.configProvider = configProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Static counterpart of the constructor that returns a new factory on each call.
   */
  public static BikeNfcFactory create(PresenterModule module,
                                      Provider<AuthManager> authProvider,
                                      Provider<BikeRepository> repositoryProvider,
                                      Provider<TripLoader> restoreStateManagerProvider,
                                      Provider<BikeRestClient> callFactoryProvider,
                                      Provider<AppConfig> configProvider,
                                      Provider<AnalyticsTracker> analyticsProvider) {
    return new BikeNfcFactory(module, authProvider, repositoryProvider, restoreStateManagerProvider, callFactoryProvider, configProvider, analyticsProvider);
  }

  @Override
  public BikeDetailsNfcPresenterContract get() {
    // Providers are asked left to right in the order of provideBikeDetailsNfcPresenter's
    // parameters: AuthManager, BikeRepository, TripLoader, BikeRestClient, AppConfig, then
    // AnalyticsTracker. If one throws, the rest are not asked and the module call is skipped.
    BikeDetailsNfcPresenterContract bikeDetailsNfcPresenterContract = module.provideBikeDetailsNfcPresenter(authProvider.get(), repositoryProvider.get(), restoreStateManagerProvider.get(), callFactoryProvider.get(), configProvider.get(), analyticsProvider.get());
    // A null from the module becomes a NullPointerException with this message instead of a null
    // handed to the caller.
    Preconditions.checkNotNull(bikeDetailsNfcPresenterContract, "Cannot return null from a non-@Nullable @Provides method");
    return bikeDetailsNfcPresenterContract;
  }
}
