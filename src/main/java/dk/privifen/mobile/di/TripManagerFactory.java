/*
 * Returns the FeedbackContract produced by AppProvidersModule.provideTripPreferences, after a null
 * check.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.feature.trip.FeedbackContract;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dependency injection factory for the AppProvidersModule, providing the trip feedback contract.
 */
public final class TripManagerFactory implements Factory<FeedbackContract> {
  private final AppProvidersModule module;

  public TripManagerFactory(AppProvidersModule module) {
    this.module = module;
  }

  public static TripManagerFactory create(AppProvidersModule module) {
    return new TripManagerFactory(module);
  }

  @Override
  public FeedbackContract get() {
    // The module method takes no arguments, so only the module is stored. Each get() call asks it
    // again.
    FeedbackContract tripPreferences = module.provideTripPreferences();
    // A null value from the module raises NullPointerException with this message.
    Preconditions.checkNotNull(tripPreferences, "Cannot return null from a non-@Nullable @Provides method");
    return tripPreferences;
  }
}
