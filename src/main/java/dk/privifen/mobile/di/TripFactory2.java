/*
 * Builds the TripView by collecting thirteen collaborators from providers and passing them to
 * PresenterModule.provideTripPresenter. The constructor maps each parameter to a field by
 * position, and get() reads the fields back in that same order. Adding or reordering a dependency
 * therefore means changing the constructor, create and get together. Nothing is cached, so each
 * get() call triggers thirteen provider lookups and one module call.
 */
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
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.DockStationRepository;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.trip.TripStateTracker;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dependency injection factory for the PresenterModule, providing the trip presenter.
 */
public final class TripFactory2 implements Factory<TripView> {
  private final PresenterModule module;
  private final Provider<Session> sessionProvider;
  private final Provider<BikeRepository> bikeRepositoryProvider;
  private final Provider<LocationProvider> locationProvider;
  private final Provider<TripLoader> tripLoaderProvider;
  private final Provider<DockStationRepository> dockStationRepositoryProvider;
  private final Provider<TripLockPresenter> tripLockPresenterProvider;
  private final Provider<FeedbackContract> feedbackContractProvider;
  private final Provider<TripStateTracker> tripStateTrackerProvider;
  private final Provider<DefaultLockCoordinator> defaultLockCoordinatorProvider;
  /**
   * The two coordinator providers are kept separate. This one yields TimedUserTripCoordinator and
   * the next yields UserTripCoordinator, and get() passes them tenth and eleventh.
   */
  private final Provider<TimedUserTripCoordinator> tripCoordinatorProvider;
  private final Provider<UserTripCoordinator> userTripCoordinatorProvider;
  /**
   * The AppConfig provider is passed twelfth, after the coordinators and before analytics.
   */
  private final Provider<AppConfig> configProvider;
  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  /**
   * Parameter names differ from the fields they fill, so the assignments below, not the names,
   * show which provider goes where. For example, the parameter locationTracker supplies
   * TripStateTracker and appState supplies AnalyticsTracker.
   */
  public TripFactory2(PresenterModule module, Provider<Session> provider, Provider<BikeRepository> bikeProvider, Provider<LocationProvider> locationProvider, Provider<TripLoader> tripLoader, Provider<DockStationRepository> dockProvider, Provider<TripLockPresenter> lockProvider, Provider<FeedbackContract> manager, Provider<TripStateTracker> locationTracker, Provider<DefaultLockCoordinator> flowHandler, Provider<TimedUserTripCoordinator> pushListenerServiceProvider, Provider<UserTripCoordinator> deviceProvider, Provider<AppConfig> configProvider, Provider<AnalyticsTracker> appState) {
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
   * Forwards its fourteen arguments unchanged and in the same order to the constructor.
   */
  public static TripFactory2 create(PresenterModule module, Provider<Session> provider, Provider<BikeRepository> bikeProvider, Provider<LocationProvider> locationProvider, Provider<TripLoader> tripLoader, Provider<DockStationRepository> dockProvider, Provider<TripLockPresenter> lockProvider, Provider<FeedbackContract> manager, Provider<TripStateTracker> locationTracker, Provider<DefaultLockCoordinator> flowHandler, Provider<TimedUserTripCoordinator> pushListenerServiceProvider, Provider<UserTripCoordinator> deviceProvider, Provider<AppConfig> configProvider, Provider<AnalyticsTracker> appState) {
    return new TripFactory2(module, provider, bikeProvider, locationProvider, tripLoader, dockProvider, lockProvider, manager, locationTracker, flowHandler, pushListenerServiceProvider, deviceProvider, configProvider, appState);
  }

  @Override
  public TripView get() {
    // Arguments are evaluated left to right, so the session is fetched first and analytics last.
    // If any provider throws, the module is never called.
    TripView tripPresenter = module.provideTripPresenter(sessionProvider.get(), bikeRepositoryProvider.get(), locationProvider.get(), tripLoaderProvider.get(), dockStationRepositoryProvider.get(), tripLockPresenterProvider.get(), feedbackContractProvider.get(), tripStateTrackerProvider.get(), defaultLockCoordinatorProvider.get(), tripCoordinatorProvider.get(), userTripCoordinatorProvider.get(), configProvider.get(), analyticsTrackerProvider.get());
    // Throws NullPointerException with this message when the module returns null, so TripView
    // consumers receive a non-null value.
    Preconditions.checkNotNull(tripPresenter, "Cannot return null from a non-@Nullable @Provides method");
    return tripPresenter;
  }
}
