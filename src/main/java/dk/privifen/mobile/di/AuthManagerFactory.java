/*
 * Supplies AuthManager objects to a Dagger graph by taking one value from each of twelve providers
 * and passing them to ServiceModule.provideAuthManager. The module and the providers are fixed
 * when the factory is built, through the constructor or the equivalent static create, and are used
 * only inside get(). Nothing is cached here. Every get() asks each provider again and calls the
 * module method again, then refuses a null result before returning it.
 */
package dk.privifen.mobile.di;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.crypto.Crypter;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.auth.CredentialStore;
import dk.privifen.mobile.feature.discountcode.DiscountStorage;
import dk.privifen.mobile.feature.localization.LocalizationRepository;
import dk.privifen.mobile.feature.localization.LocalizationStorage;
import dk.privifen.mobile.feature.notifications.TopicSubscriber;
import dk.privifen.mobile.feature.trip.FeedbackContract;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.rest.BikeRestClient;
import dk.privifen.mobile.ui.Navigator;
import javax.inject.Provider;

public final class AuthManagerFactory implements Factory<AuthManager> {
  /**
   * Module whose provideAuthManager builds the result; this factory only gathers that method's
   * arguments.
   */
  private final ServiceModule module;
  private final Provider<BikeRestClient> callFactoryProvider;
  private final Provider<CredentialStore> authStoreProvider;
  /**
   * Supplies the Crypter argument, which is passed third to provideAuthManager.
   */
  private final Provider<Crypter> appPreferencesProvider;
  private final Provider<Session> authRepositoryProvider;
  private final Provider<Navigator> navigatorProvider;
  private final Provider<Context> contextProvider;
  private final Provider<TopicSubscriber> notificationManagerProvider;
  private final Provider<AnalyticsTracker> analyticsProvider;
  /**
   * Supplies the LocalizationRepository argument, passed ninth. The next field has a similar name
   * but supplies the LocalizationStorage argument, passed tenth, so check the type before touching
   * either one.
   */
  private final Provider<LocalizationRepository> dockingStationRepositoryProvider;
  private final Provider<LocalizationStorage> dockStationRepositoryProvider;
  private final Provider<DiscountStorage> discountCodeManagerProvider;
  private final Provider<FeedbackContract> tripManagerProvider;

  /**
   * Only stores the references. No provider is called yet, so building the factory creates none of
   * the dependencies.
   */
  public AuthManagerFactory(ServiceModule module,
                            Provider<BikeRestClient> callFactoryProvider,
                            Provider<CredentialStore> authStoreProvider,
                            Provider<Crypter> appPreferencesProvider,
                            Provider<Session> authRepositoryProvider,
                            Provider<Navigator> navigatorProvider,
                            Provider<Context> contextProvider,
                            Provider<TopicSubscriber> notificationManagerProvider,
                            Provider<AnalyticsTracker> analyticsProvider,
                            Provider<LocalizationRepository> dockingStationRepositoryProvider,
                            Provider<LocalizationStorage> dockStationRepositoryProvider,
                            Provider<DiscountStorage> discountCodeManagerProvider,
                            Provider<FeedbackContract> tripManagerProvider) {
    this.module = module;
    this.callFactoryProvider = callFactoryProvider;
    this.authStoreProvider = authStoreProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
    this.contextProvider = contextProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.analyticsProvider = analyticsProvider;
    this.dockingStationRepositoryProvider = dockingStationRepositoryProvider;
    this.dockStationRepositoryProvider = dockStationRepositoryProvider;
    this.discountCodeManagerProvider = discountCodeManagerProvider;
    this.tripManagerProvider = tripManagerProvider;
  }

  /**
   * Static entry point that does exactly what the constructor does and returns a new factory on
   * each call.
   */
  public static AuthManagerFactory create(ServiceModule module,
                                          Provider<BikeRestClient> callFactoryProvider,
                                          Provider<CredentialStore> authStoreProvider,
                                          Provider<Crypter> appPreferencesProvider,
                                          Provider<Session> authRepositoryProvider,
                                          Provider<Navigator> navigatorProvider,
                                          Provider<Context> contextProvider,
                                          Provider<TopicSubscriber> notificationManagerProvider,
                                          Provider<AnalyticsTracker> analyticsProvider,
                                          Provider<LocalizationRepository> dockingStationRepositoryProvider,
                                          Provider<LocalizationStorage> dockStationRepositoryProvider,
                                          Provider<DiscountStorage> discountCodeManagerProvider,
                                          Provider<FeedbackContract> tripManagerProvider) {
    return new AuthManagerFactory(module, callFactoryProvider, authStoreProvider, appPreferencesProvider, authRepositoryProvider, navigatorProvider, contextProvider, notificationManagerProvider, analyticsProvider, dockingStationRepositoryProvider, dockStationRepositoryProvider, discountCodeManagerProvider, tripManagerProvider);
  }

  /**
   * Called each time an AuthManager is needed, and each call repeats all twelve provider lookups.
   */
  @Override
  public AuthManager get() {
    // Java evaluates these arguments left to right, so the providers are asked in this order. If
    // one throws, the ones after it are not asked and provideAuthManager is never called. Each
    // position is bound to one parameter of provideAuthManager, so the argument order has to
    // follow that method's parameter list.
    AuthManager authManager = module.provideAuthManager(callFactoryProvider.get(), authStoreProvider.get(), appPreferencesProvider.get(), authRepositoryProvider.get(), navigatorProvider.get(), contextProvider.get(), notificationManagerProvider.get(), analyticsProvider.get(), dockingStationRepositoryProvider.get(), dockStationRepositoryProvider.get(), discountCodeManagerProvider.get(), tripManagerProvider.get());
    // Throws NullPointerException with this message when the module returns null, so a caller of
    // get() never receives null.
    Preconditions.checkNotNull(authManager, "Cannot return null from a non-@Nullable @Provides method");
    return authManager;
  }
}
