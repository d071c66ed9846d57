/*
 * Supplies a LauncherContract by gathering six dependencies, each from its own provider: an
 * ElementQueue, BookingPreferences, a PingService, an AuthManager, a DeepLinkHandler and an
 * AppConfig. It passes them to PresenterModule.provideLauncherPresenter. The providers are stored
 * at construction and called only when get runs, so building this factory resolves nothing. Each
 * get call asks all six providers again and checks the module's result for null.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.config.ElementQueue;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.booking.BookingPreferences;
import dk.privifen.mobile.feature.deeplink.DeepLinkHandler;
import dk.privifen.mobile.feature.launcher.LauncherContract;
import dk.privifen.mobile.feature.maintenance.PingService;
import javax.inject.Provider;

public final class LauncherFactory implements Factory<LauncherContract> {
    /**
     * Fields are listed in a different order from the constructor parameters. Each is assigned by
     * name, so only the order used in get reaches the module.
     */
    private final Provider<ElementQueue> elementQueueProvider;
    private final Provider<AppConfig> appConfigProvider;
    private final Provider<AuthManager> authManagerProvider;
    private final Provider<BookingPreferences> bookingPreferencesProvider;
    private final Provider<DeepLinkHandler> deepLinkHandlerProvider;
    private final PresenterModule module;
    private final Provider<PingService> pingServiceProvider;

    public LauncherFactory(PresenterModule module, Provider<ElementQueue> elementQueueProvider, Provider<BookingPreferences> bookingPreferencesProvider, Provider<PingService> pingServiceProvider, Provider<AuthManager> authManagerProvider, Provider<DeepLinkHandler> deepLinkHandlerProvider, Provider<AppConfig> appConfigProvider) {
        this.module = module;
        this.elementQueueProvider = elementQueueProvider;
        this.bookingPreferencesProvider = bookingPreferencesProvider;
        this.pingServiceProvider = pingServiceProvider;
        this.authManagerProvider = authManagerProvider;
        this.deepLinkHandlerProvider = deepLinkHandlerProvider;
        this.appConfigProvider = appConfigProvider;
    }

    /**
     * Parameter order here matches the constructor: elementQueue, bookingPreferences, pingService,
     * authManager, deepLinkHandler, appConfig.
     */
    public static LauncherFactory create(PresenterModule module, Provider<ElementQueue> elementQueueProvider, Provider<BookingPreferences> bookingPreferencesProvider, Provider<PingService> pingServiceProvider, Provider<AuthManager> authManagerProvider, Provider<DeepLinkHandler> deepLinkHandlerProvider, Provider<AppConfig> appConfigProvider) {
        return new LauncherFactory(module, elementQueueProvider, bookingPreferencesProvider, pingServiceProvider, authManagerProvider, deepLinkHandlerProvider, appConfigProvider);
    }

    @Override
    public LauncherContract get() {
        // The six providers are called left to right, in the same order as the constructor
        // parameters. If one throws, the ones after it are not called and no presenter is built.
        LauncherContract provideLauncherPresenter = this.module.provideLauncherPresenter(this.elementQueueProvider.get(), this.bookingPreferencesProvider.get(), this.pingServiceProvider.get(), this.authManagerProvider.get(), this.deepLinkHandlerProvider.get(), this.appConfigProvider.get());
        Preconditions.checkNotNull(provideLauncherPresenter, "Cannot return null from a non-@Nullable @Provides method");
        return (LauncherContract) provideLauncherPresenter;
    }
}
