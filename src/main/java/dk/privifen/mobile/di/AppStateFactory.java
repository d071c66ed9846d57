/*
 * Builds the app-wide ViewModelFactory for the dependency graph. The constructor and the static
 * create method only store a ViewModelFactoryModule plus twenty providers, and nothing is resolved
 * until get() runs. Each get() call asks every provider for its value in a fixed order, hands the
 * values by position to the module's provideViewModelFactory, and rejects a null result. Because
 * values are resolved on every call, whether two get() calls receive the same dependencies depends
 * on how the supplied providers are scoped, not on this class.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.config.TripLoader;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.plan.ChangePlanTracker;
import dk.privifen.mobile.di.ViewModelFactoryModule.ViewModelFactory;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.booking.BookingPreferences;
import dk.privifen.mobile.feature.location.LocationProvider;
import dk.privifen.mobile.feature.map.GoogleDirectionsRepository;
import dk.privifen.mobile.feature.payment.PaymentManager;
import dk.privifen.mobile.feature.products.ProductsRepository;
import dk.privifen.mobile.feature.profile.ProfileManager;
import dk.privifen.mobile.feature.reservebike.ReserveBikeRepository;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.BookingRepository;
import dk.privifen.mobile.repository.DockStationRepository;
import dk.privifen.mobile.repository.LegalLinksRepository;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.repository.TripRepository;
import dk.privifen.mobile.rest.BikeRestClient;
import dk.privifen.mobile.unlock.FirstUnlockStore;

import javax.inject.Provider;

/**
 * Implements the Dagger Factory contract, so callers use it as a Provider of ViewModelFactory. It
 * caches no result and calls the module again each time get() is invoked.
 */
public final class AppStateFactory implements Factory<ViewModelFactory> {
  /**
   * The module whose provideViewModelFactory does the actual construction; this class only gathers
   * the arguments for it.
   */
  private final ViewModelFactoryModule appStore;

  /**
   * Holds a Provider of TripRepository, whose value is the first argument to
   * provideViewModelFactory.
   */
  private final Provider<TripRepository> sessionRepositoryProvider;

  private final Provider<BikeRepository> bikeRepositoryProvider;

  private final Provider<ReserveBikeRepository> reserveBikeRepositoryProvider;

  private final Provider<LegalLinksRepository> legalLinksRepositoryProvider;

  private final Provider<Session> sessionProvider;

  private final Provider<AuthManager> authManagerProvider;

  /**
   * Holds a Provider of ProfileManager, whose value is the eighth argument to the module.
   */
  private final Provider<ProfileManager> localizationStoreProvider;

  private final Provider<GoogleDirectionsRepository> googleDirectionsRepositoryProvider;

  private final Provider<ProductsRepository> productsRepositoryProvider;

  private final Provider<LocationProvider> locationProvider;

  private final Provider<TripLoader> tripLoaderProvider;

  /**
   * Holds a Provider of AppConfig, whose value is the thirteenth argument to the module.
   */
  private final Provider<AppConfig> appConfig2Provider;

  private final Provider<PaymentManager> paymentManagerProvider;

  private final Provider<DockStationRepository> dockStationRepositoryProvider;

  private final Provider<BookingRepository> bookingRepositoryProvider;

  private final Provider<BikeRestClient> bikeRestClientProvider;

  private final Provider<BookingPreferences> bookingPreferencesProvider;

  private final Provider<FirstUnlockStore> firstUnlockStoreProvider;

  /**
   * Holds a Provider of ChangePlanTracker, whose value fills the twentieth argument slot of the
   * module call.
   */
  private final Provider<ChangePlanTracker> subscriptionPlanReminderEventsStoreProvider;

  /**
   * Supplies the analytics tracker, which is the last of the twenty-one module arguments.
   */
  private final Provider<AnalyticsTracker> analyticsProvider;

  /**
   * Only stores references and calls no provider. A provider whose own dependencies are not ready
   * yet can therefore be passed in, as long as get() runs later.
   */
  public AppStateFactory(
      ViewModelFactoryModule appState,
      Provider<TripRepository> sessionRepositoryProvider,
      Provider<BikeRepository> bikeRepositoryProvider,
      Provider<ReserveBikeRepository> reserveBikeRepositoryProvider,
      Provider<LegalLinksRepository> legalLinksRepositoryProvider,
      Provider<Session> sessionProvider,
      Provider<AuthManager> authManagerProvider,
      Provider<ProfileManager> localizationStoreProvider,
      Provider<GoogleDirectionsRepository> googleDirectionsRepositoryProvider,
      Provider<ProductsRepository> productsRepositoryProvider,
      Provider<LocationProvider> locationProvider,
      Provider<TripLoader> tripLoaderProvider,
      Provider<AppConfig> appConfig2Provider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<DockStationRepository> dockStationRepositoryProvider,
      Provider<BookingRepository> bookingRepositoryProvider,
      Provider<BikeRestClient> bikeRestClientProvider,
      Provider<BookingPreferences> bookingPreferencesProvider,
      Provider<FirstUnlockStore> firstUnlockStoreProvider,
      Provider<ChangePlanTracker> subscriptionPlanReminderEventsStoreProvider,
      Provider<AnalyticsTracker> analyticsProvider) {
    this.appStore = appState;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.bikeRepositoryProvider = bikeRepositoryProvider;
    this.reserveBikeRepositoryProvider = reserveBikeRepositoryProvider;
    this.legalLinksRepositoryProvider = legalLinksRepositoryProvider;
    this.sessionProvider = sessionProvider;
    this.authManagerProvider = authManagerProvider;
    this.localizationStoreProvider = localizationStoreProvider;
    this.googleDirectionsRepositoryProvider = googleDirectionsRepositoryProvider;
    this.productsRepositoryProvider = productsRepositoryProvider;
    this.locationProvider = locationProvider;
    this.tripLoaderProvider = tripLoaderProvider;
    this.appConfig2Provider = appConfig2Provider;
    this.paymentManagerProvider = paymentManagerProvider;
    this.dockStationRepositoryProvider = dockStationRepositoryProvider;
    this.bookingRepositoryProvider = bookingRepositoryProvider;
    this.bikeRestClientProvider = bikeRestClientProvider;
    this.bookingPreferencesProvider = bookingPreferencesProvider;
    this.firstUnlockStoreProvider = firstUnlockStoreProvider;
    this.subscriptionPlanReminderEventsStoreProvider = subscriptionPlanReminderEventsStoreProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Static entry point that matches the constructor. It forwards all twenty-one arguments
   * unchanged and in the same order, so a new dependency has to be added to both signatures and to
   * this call.
   */
  public static AppStateFactory create(
      ViewModelFactoryModule appState,
      Provider<TripRepository> sessionRepositoryProvider,
      Provider<BikeRepository> bikeRepositoryProvider,
      Provider<ReserveBikeRepository> reserveBikeRepositoryProvider,
      Provider<LegalLinksRepository> legalLinksRepositoryProvider,
      Provider<Session> sessionProvider,
      Provider<AuthManager> authManagerProvider,
      Provider<ProfileManager> localizationStoreProvider,
      Provider<GoogleDirectionsRepository> googleDirectionsRepositoryProvider,
      Provider<ProductsRepository> productsRepositoryProvider,
      Provider<LocationProvider> locationProvider,
      Provider<TripLoader> tripLoaderProvider,
      Provider<AppConfig> appConfig2Provider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<DockStationRepository> dockStationRepositoryProvider,
      Provider<BookingRepository> bookingRepositoryProvider,
      Provider<BikeRestClient> bikeRestClientProvider,
      Provider<BookingPreferences> bookingPreferencesProvider,
      Provider<FirstUnlockStore> firstUnlockStoreProvider,
      Provider<ChangePlanTracker> subscriptionPlanReminderEventsStoreProvider,
      Provider<AnalyticsTracker> analyticsProvider) {
    return new AppStateFactory(appState, sessionRepositoryProvider, bikeRepositoryProvider, reserveBikeRepositoryProvider, legalLinksRepositoryProvider, sessionProvider, authManagerProvider, localizationStoreProvider, googleDirectionsRepositoryProvider, productsRepositoryProvider, locationProvider, tripLoaderProvider, appConfig2Provider, paymentManagerProvider, dockStationRepositoryProvider, bookingRepositoryProvider, bikeRestClientProvider, bookingPreferencesProvider, firstUnlockStoreProvider, subscriptionPlanReminderEventsStoreProvider, analyticsProvider);
  }

  /**
   * Java evaluates arguments left to right, so every provider is resolved in this order before the
   * module runs. A provider that throws aborts the whole construction, and the module is never
   * called. The legal links provider is queried twice, so the fourth and sixth arguments are one
   * object only if that provider returns the same instance on each get().
   */
  @Override
  public ViewModelFactory get() {
    // the legal links repository is handed to the module twice
    ViewModelFactory appState = appStore.provideViewModelFactory(sessionRepositoryProvider.get(), bikeRepositoryProvider.get(), reserveBikeRepositoryProvider.get(), legalLinksRepositoryProvider.get(), sessionProvider.get(), legalLinksRepositoryProvider.get(), authManagerProvider.get(), localizationStoreProvider.get(), googleDirectionsRepositoryProvider.get(), productsRepositoryProvider.get(), locationProvider.get(), tripLoaderProvider.get(), appConfig2Provider.get(), paymentManagerProvider.get(), dockStationRepositoryProvider.get(), bookingRepositoryProvider.get(), bikeRestClientProvider.get(), bookingPreferencesProvider.get(), firstUnlockStoreProvider.get(), subscriptionPlanReminderEventsStoreProvider.get(), analyticsProvider.get());
    // Enforces the non-null contract of a provides method that is not marked @Nullable. A module
    // that returns null fails here with NullPointerException, instead of passing null on to
    // whatever injects the ViewModelFactory.
    if (appState == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return appState;
  }
}
