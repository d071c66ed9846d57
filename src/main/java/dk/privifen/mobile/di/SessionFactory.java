/*
 * Exposes the ElementQueue returned by AppProvidersModule.provideCache as an injectable
 * dependency. get() takes no inputs, calls the module each time, and throws NullPointerException
 * on a null result.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dk.privifen.mobile.config.ElementQueue;

public final class SessionFactory implements Factory<ElementQueue> {
  private final AppProvidersModule appProvidersModule;

  public SessionFactory(AppProvidersModule appProvidersModule) {
    this.appProvidersModule = appProvidersModule;
  }

  public static SessionFactory create(AppProvidersModule appProvidersModule) {
    return new SessionFactory(appProvidersModule);
  }

  @Override
  public ElementQueue get() {
    ElementQueue provideCache = appProvidersModule.provideCache();
    if (provideCache == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provideCache;
  }
}
