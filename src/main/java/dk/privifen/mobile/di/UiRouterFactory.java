/*
 * Supplies the Navigator by passing the AppConfig from its provider to
 * AppProvidersModule.provideNavigator whenever get() runs. It throws NullPointerException if the
 * module returns null.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.ui.Navigator;

import javax.inject.Provider;

public final class UiRouterFactory implements Factory<Navigator> {
  private final AppProvidersModule appProvidersModule;

  private final Provider<AppConfig> appConfigProvider;

  public UiRouterFactory(AppProvidersModule appProvidersModule,
      Provider<AppConfig> appConfigProvider) {
    this.appProvidersModule = appProvidersModule;
    this.appConfigProvider = appConfigProvider;
  }

  public static UiRouterFactory create(AppProvidersModule appProvidersModule,
      Provider<AppConfig> appConfigProvider) {
    return new UiRouterFactory(appProvidersModule, appConfigProvider);
  }

  @Override
  public Navigator get() {
    // AppConfig is read at call time, so the navigator is built with whatever configuration the
    // provider returns at that moment, not at construction.
    Navigator provideNavigator = appProvidersModule.provideNavigator(appConfigProvider.get());
    if (provideNavigator == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provideNavigator;
  }
}
