/*
 * Supplies the ConnectivityMonitor dependency by calling ServiceModule.provideErrorHandler with a
 * Context and a Navigator taken from providers. Nothing is resolved at construction. Each get()
 * fetches both values, asks the module, and throws NullPointerException if the module returns
 * null.
 */
package dk.privifen.mobile.di;

import android.content.Context;

import dagger.internal.Factory;
import dk.privifen.mobile.rest.ConnectivityMonitor;
import dk.privifen.mobile.ui.Navigator;

import javax.inject.Provider;

public final class PreferencesFactory implements Factory<ConnectivityMonitor> {
  private final ServiceModule serviceModule;

  private final Provider<Context> contextProvider;

  private final Provider<Navigator> navigatorProvider;

  public PreferencesFactory(ServiceModule serviceModule, Provider<Context> contextProvider,
      Provider<Navigator> navigatorProvider) {
    this.serviceModule = serviceModule;
    this.contextProvider = contextProvider;
    this.navigatorProvider = navigatorProvider;
  }

  public static PreferencesFactory create(ServiceModule serviceModule,
      Provider<Context> contextProvider, Provider<Navigator> navigatorProvider) {
    return new PreferencesFactory(serviceModule, contextProvider, navigatorProvider);
  }

  @Override
  public ConnectivityMonitor get() {
    // Context is fetched before Navigator, and both are requested anew on each call, so how long
    // they live follows their providers' scoping.
    ConnectivityMonitor provideErrorHandler = serviceModule.provideErrorHandler(contextProvider.get(), navigatorProvider.get());
    if (provideErrorHandler == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provideErrorHandler;
  }
}
