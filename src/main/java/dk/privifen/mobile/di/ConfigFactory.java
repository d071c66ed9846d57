/*
 * Supplies AppConfig by passing the AnalyticsTracker from its one provider to
 * AppProvidersModule.provideConfig on each get() call. It caches nothing and rejects a null
 * result.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import javax.inject.Provider;

public final class ConfigFactory implements Factory<AppConfig> {
  private final AppProvidersModule module;
  private final Provider<AnalyticsTracker> analyticsProvider;

  public ConfigFactory(AppProvidersModule module,
                       Provider<AnalyticsTracker> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  public static ConfigFactory create(AppProvidersModule module, Provider<AnalyticsTracker> analyticsProvider) {
    return new ConfigFactory(module, analyticsProvider);
  }

  @Override
  public AppConfig get() {
    // The tracker is fetched before provideConfig runs. A null config ends in a
    // NullPointerException on the next line.
    AppConfig appConfig = module.provideConfig(analyticsProvider.get());
    Preconditions.checkNotNull(appConfig, "Cannot return null from a non-@Nullable @Provides method");
    return appConfig;
  }
}
