/*
 * Exposes the Context held by AppProvidersModule as an injectable dependency. get() takes no
 * inputs, returns provideContext(), and throws NullPointerException if the module yields null.
 */
package dk.privifen.mobile.di;

import android.content.Context;

import dagger.internal.Factory;

public final class ContextFactory implements Factory<Context> {
  private final AppProvidersModule appProvidersModule;

  public ContextFactory(AppProvidersModule appProvidersModule) {
    this.appProvidersModule = appProvidersModule;
  }

  public static ContextFactory create(AppProvidersModule appProvidersModule) {
    return new ContextFactory(appProvidersModule);
  }

  @Override
  public Context get() {
    Context provideContext = appProvidersModule.provideContext();
    if (provideContext == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provideContext;
  }
}
