/*
 * Assembles an UndockPresenter from ten collaborators by reading each one from its provider and
 * passing them to PresenterModule.provideUndockPresenter. The collaborators include the bike, dock
 * station and booking repositories, the session, location, trip loader and trip state. The
 * constructor fills the fields by position, and get() reads them back in a fixed order that the
 * module call depends on. Each get() call repeats every lookup and returns whatever the module
 * gives back, after a null check.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.config.TripLoader;
import dk.privifen.mobile.feature.location.LocationProvider;
import dk.privifen.mobile.feature.trip.FeedbackContract;
import dk.privifen.mobile.feature.undock.UndockPresenter;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.BookingRepository;
import dk.privifen.mobile.repository.DockStationRepository;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.trip.TripStateTracker;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dependency injection factory for the PresenterModule, providing the undock presenter.
 */
public final class UndockFactory implements Factory<UndockPresenter> {
  private final PresenterModule module;
  private final Provider<BikeRepository> bikeRepositoryProvider;
  private final Provider<DockStationRepository> dockStationRepositoryProvider;
  private final Provider<BookingRepository> bookingRepositoryProvider;
  private final Provider<Session> sessionProvider;
  private final Provider<LocationProvider> locationProvider;
  private final Provider<TripLoader> tripLoaderProvider;
  /**
   * Holds the TripStateTracker provider under the name appStateProvider. get() passes it seventh.
   */
  private final Provider<TripStateTracker> appStateProvider;
  private final Provider<FeedbackContract> feedbackContractProvider;
  private final Provider<AnalyticsTracker> analyticsTrackerProvider;
  private final Provider<AppConfig> configProvider;

  /**
   * Parameter names do not always match what they carry. lockProvider supplies the
   * FeedbackContract and locationTracker the TripStateTracker, so check the assignments below when
   * rewiring.
   */
  public UndockFactory(PresenterModule module, Provider<BikeRepository> bikeProvider, Provider<DockStationRepository> dockProvider, Provider<BookingRepository> bookingProvider, Provider<Session> provider, Provider<LocationProvider> locationProvider, Provider<TripLoader> tripLoader, Provider<TripStateTracker> locationTracker, Provider<FeedbackContract> lockProvider, Provider<AnalyticsTracker> analytics, Provider<AppConfig> configProvider) {
    this.module = module;
    this.bikeRepositoryProvider = bikeProvider;
    this.dockStationRepositoryProvider = dockProvider;
    this.bookingRepositoryProvider = bookingProvider;
    this.sessionProvider = provider;
    this.locationProvider = locationProvider;
    this.tripLoaderProvider = tripLoader;
    this.appStateProvider = locationTracker;
    this.feedbackContractProvider = lockProvider;
    this.analyticsTrackerProvider = analytics;
    this.configProvider = configProvider;
  }

  /**
   * Forwards all eleven arguments to the constructor in the same order.
   */
  public static UndockFactory create(PresenterModule module, Provider<BikeRepository> bikeProvider, Provider<DockStationRepository> dockProvider, Provider<BookingRepository> bookingProvider, Provider<Session> provider, Provider<LocationProvider> locationProvider, Provider<TripLoader> tripLoader, Provider<TripStateTracker> locationTracker, Provider<FeedbackContract> lockProvider, Provider<AnalyticsTracker> analytics, Provider<AppConfig> configProvider) {
    return new UndockFactory(module, bikeProvider, dockProvider, bookingProvider, provider, locationProvider, tripLoader, locationTracker, lockProvider, analytics, configProvider);
  }

  @Override
  public UndockPresenter get() {
    // Provider reads run left to right, bike repository first and config last, and create and the
    // constructor share the same ordering. An exception from any provider stops the call before
    // the module runs.
    UndockPresenter undockPresenter = module.provideUndockPresenter(bikeRepositoryProvider.get(), dockStationRepositoryProvider.get(), bookingRepositoryProvider.get(), sessionProvider.get(), locationProvider.get(), tripLoaderProvider.get(), appStateProvider.get(), feedbackContractProvider.get(), analyticsTrackerProvider.get(), configProvider.get());
    // A null presenter from the module causes NullPointerException with this message rather than
    // being returned.
    Preconditions.checkNotNull(undockPresenter, "Cannot return null from a non-@Nullable @Provides method");
    return undockPresenter;
  }
}
