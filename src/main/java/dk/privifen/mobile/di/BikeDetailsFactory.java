/*
 * Supplies the bike details presenter by calling PresenterModule.provideBikeDetailsPresenter with
 * seven dependencies taken from providers. Construction and create() only store the module and the
 * providers. Each get() resolves all seven in this order: auth manager, session, bike repository,
 * dock station repository, REST client, app config, analytics. It then passes them to the module
 * and fails on a null result.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.bikedetails.BikeDetailsPresenterContract;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.DockStationRepository;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.rest.BikeRestClient;

import javax.inject.Provider;

/**
 * Declared against the presenter contract type, so the module decides which concrete presenter is
 * returned.
 */
public final class BikeDetailsFactory implements Factory<BikeDetailsPresenterContract> {
  private final PresenterModule presenterModule;

  private final Provider<AuthManager> authManagerProvider;

  private final Provider<Session> sessionProvider;

  private final Provider<BikeRepository> bikeRepositoryProvider;

  private final Provider<DockStationRepository> dockStationRepositoryProvider;

  private final Provider<BikeRestClient> bikeRestClientProvider;

  private final Provider<AppConfig> appConfigProvider;

  private final Provider<AnalyticsTracker> analyticsProvider;

  /**
   * Stores references only; no provider is touched until get() is called.
   */
  public BikeDetailsFactory(
      PresenterModule presenterModule,
      Provider<AuthManager> authManagerProvider,
      Provider<Session> sessionProvider,
      Provider<BikeRepository> bikeRepositoryProvider,
      Provider<DockStationRepository> dockStationRepositoryProvider,
      Provider<BikeRestClient> bikeRestClientProvider,
      Provider<AppConfig> appConfigProvider,
      Provider<AnalyticsTracker> analyticsProvider) {
    this.presenterModule = presenterModule;
    this.authManagerProvider = authManagerProvider;
    this.sessionProvider = sessionProvider;
    this.bikeRepositoryProvider = bikeRepositoryProvider;
    this.dockStationRepositoryProvider = dockStationRepositoryProvider;
    this.bikeRestClientProvider = bikeRestClientProvider;
    this.appConfigProvider = appConfigProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Static counterpart of the constructor with the same parameters in the same order, so callers
   * can build the factory without calling new.
   */
  public static BikeDetailsFactory create(PresenterModule presenterModule,
      Provider<AuthManager> authManagerProvider, Provider<Session> sessionProvider,
      Provider<BikeRepository> bikeRepositoryProvider,
      Provider<DockStationRepository> dockStationRepositoryProvider,
      Provider<BikeRestClient> bikeRestClientProvider, Provider<AppConfig> appConfigProvider,
      Provider<AnalyticsTracker> analyticsProvider) {
    return new BikeDetailsFactory(presenterModule, authManagerProvider, sessionProvider, bikeRepositoryProvider, dockStationRepositoryProvider, bikeRestClientProvider, appConfigProvider, analyticsProvider);
  }

  @Override
  public BikeDetailsPresenterContract get() {
    // The providers are queried left to right, so a provider that throws stops the later ones from
    // being asked. The module is called again on every get().
    BikeDetailsPresenterContract provideBikeDetailsPresenter = presenterModule.provideBikeDetailsPresenter(authManagerProvider.get(), sessionProvider.get(), bikeRepositoryProvider.get(), dockStationRepositoryProvider.get(), bikeRestClientProvider.get(), appConfigProvider.get(), analyticsProvider.get());
    // A null from the module becomes a NullPointerException here, because the provides method is
    // not declared @Nullable.
    if (provideBikeDetailsPresenter == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provideBikeDetailsPresenter;
  }
}
