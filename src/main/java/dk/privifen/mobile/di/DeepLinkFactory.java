/*
 * Supplies a DeepLinkHandler by passing the Navigator and the current BaseActivity to
 * PresenterModule.provideDeepLinkProcessor. Both values come from providers and are fetched when
 * get() runs. The module and providers are only stored at construction, and a null handler from
 * the module is rejected with NullPointerException.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dk.privifen.mobile.feature.deeplink.DeepLinkHandler;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.Navigator;

import javax.inject.Provider;

public final class DeepLinkFactory implements Factory<DeepLinkHandler> {
  private final PresenterModule presenterModule;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<BaseActivity> baseActivityProvider;

  public DeepLinkFactory(PresenterModule presenterModule, Provider<Navigator> navigatorProvider,
      Provider<BaseActivity> baseActivityProvider) {
    this.presenterModule = presenterModule;
    this.navigatorProvider = navigatorProvider;
    this.baseActivityProvider = baseActivityProvider;
  }

  public static DeepLinkFactory create(PresenterModule presenterModule,
      Provider<Navigator> navigatorProvider, Provider<BaseActivity> baseActivityProvider) {
    return new DeepLinkFactory(presenterModule, navigatorProvider, baseActivityProvider);
  }

  @Override
  public DeepLinkHandler get() {
    // The navigator is resolved before the activity because Java evaluates arguments left to
    // right. Both are resolved again on every get().
    DeepLinkHandler provideDeepLinkProcessor = presenterModule.provideDeepLinkProcessor(navigatorProvider.get(), baseActivityProvider.get());
    if (provideDeepLinkProcessor == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provideDeepLinkProcessor;
  }
}
