package dk.privifen.mobile.di;

import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.config.TripLoader;
import dk.privifen.mobile.feature.location.LocationProvider;
import dk.privifen.mobile.feature.trip.DefaultLockCoordinator;
import dk.privifen.mobile.feature.trip.FeedbackContract;
import dk.privifen.mobile.feature.trip.TimedUserTripCoordinator;
import dk.privifen.mobile.feature.trip.TripLockPresenter;
import dk.privifen.mobile.feature.trip.TripView;
import dk.privifen.mobile.feature.trip.UserTripCoordinator;
import dk.privifen.mobile.analytics.AnalyticsTracker;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.DockStationRepository;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.trip.TripStateTracker;
import e.a.b;
import e.a.d_2;
import h.a.a;

/**
 * Dependency injection factory for the PresenterModule, providing the trip presenter.
 */
public final class TripFactory2 implements b<TripView> {
  /**
   * The presenter is built from these fourteen dependencies only when get() runs.
   */
  private final PresenterModule module;
  private final a<Session> sessionProvider;
  private final a<BikeRepository> bikeRepositoryProvider;
  private final a<LocationProvider> locationProvider;
  private final a<TripLoader> tripLoaderProvider;
  private final a<DockStationRepository> dockStationRepositoryProvider;
  private final a<TripLockPresenter> tripLockPresenterProvider;
  private final a<FeedbackContract> feedbackContractProvider;
  private final a<TripStateTracker> tripStateTrackerProvider;
  private final a<DefaultLockCoordinator> defaultLockCoordinatorProvider;
  private final a<TimedUserTripCoordinator> tripCoordinatorProvider;
  private final a<UserTripCoordinator> userTripCoordinatorProvider;
  private final a<AppConfig> configProvider;
  private final a<AnalyticsTracker> analyticsTrackerProvider;

  /**
   * Several parameter names don't match what they carry: manager is the feedback contract,
   * locationTracker the trip state tracker, flowHandler the lock coordinator,
   * pushListenerServiceProvider the timed trip coordinator, deviceProvider the user trip
   * coordinator and appState the analytics tracker. Pass arguments by position and type.
   */
  public TripFactory2(PresenterModule module, a<Session> provider, a<BikeRepository> bikeProvider, a<LocationProvider> locationProvider, a<TripLoader> tripLoader, a<DockStationRepository> dockProvider, a<TripLockPresenter> lockProvider, a<FeedbackContract> manager, a<TripStateTracker> locationTracker, a<DefaultLockCoordinator> flowHandler, a<TimedUserTripCoordinator> pushListenerServiceProvider, a<UserTripCoordinator> deviceProvider, a<AppConfig> configProvider, a<AnalyticsTracker> appState) {
    this.module = module;
    this.sessionProvider = provider;
    this.bikeRepositoryProvider = bikeProvider;
    this.locationProvider = locationProvider;
    this.tripLoaderProvider = tripLoader;
    this.dockStationRepositoryProvider = dockProvider;
    this.tripLockPresenterProvider = lockProvider;
    this.feedbackContractProvider = manager;
    this.tripStateTrackerProvider = locationTracker;
    this.defaultLockCoordinatorProvider = flowHandler;
    this.tripCoordinatorProvider = pushListenerServiceProvider;
    this.userTripCoordinatorProvider = deviceProvider;
    this.configProvider = configProvider;
    this.analyticsTrackerProvider = appState;
  }

  /**
   * Takes the same fourteen arguments as the constructor, in the same order.
   */
  public static TripFactory2 create(PresenterModule module, a<Session> provider, a<BikeRepository> bikeProvider, a<LocationProvider> locationProvider, a<TripLoader> tripLoader, a<DockStationRepository> dockProvider, a<TripLockPresenter> lockProvider, a<FeedbackContract> manager, a<TripStateTracker> locationTracker, a<DefaultLockCoordinator> flowHandler, a<TimedUserTripCoordinator> pushListenerServiceProvider, a<UserTripCoordinator> deviceProvider, a<AppConfig> configProvider, a<AnalyticsTracker> appState) {
    return new TripFactory2(module, provider, bikeProvider, locationProvider, tripLoader, dockProvider, lockProvider, manager, locationTracker, flowHandler, pushListenerServiceProvider, deviceProvider, configProvider, appState);
  }

  /**
   * All thirteen providers are resolved left to right on every call, session first, and the module
   * is asked again each time rather than a result being reused; an exception from any provider
   * means no presenter is returned.
   */
  @Override
  public TripView get() {
    TripView tripPresenter = module.provideTripPresenter(sessionProvider.get(), bikeRepositoryProvider.get(), locationProvider.get(), tripLoaderProvider.get(), dockStationRepositoryProvider.get(), tripLockPresenterProvider.get(), feedbackContractProvider.get(), tripStateTrackerProvider.get(), defaultLockCoordinatorProvider.get(), tripCoordinatorProvider.get(), userTripCoordinatorProvider.get(), configProvider.get(), analyticsTrackerProvider.get());
    d_2.a(tripPresenter, "Cannot return null from a non-@Nullable @Provides method");
    return tripPresenter;
  }
}
