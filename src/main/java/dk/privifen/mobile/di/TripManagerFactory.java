package dk.privifen.mobile.di;

import dk.privifen.mobile.feature.trip.FeedbackContract;
import e.a.b;
import e.a.d_2;

/**
 * Dependency injection factory for the AppProvidersModule, providing the trip feedback contract.
 */
public final class TripManagerFactory implements b<FeedbackContract> {
  private final AppProvidersModule module;

  public TripManagerFactory(AppProvidersModule module) {
    this.module = module;
  }

  public static TripManagerFactory create(AppProvidersModule module) {
    return new TripManagerFactory(module);
  }

  /**
   * provideTripPreferences yields the trip feedback contract; each call asks the module again, so
   * nothing is cached here.
   */
  @Override
  public FeedbackContract get() {
    FeedbackContract tripPreferences = module.provideTripPreferences();
    d_2.a(tripPreferences, "Cannot return null from a non-@Nullable @Provides method");
    return tripPreferences;
  }
}
