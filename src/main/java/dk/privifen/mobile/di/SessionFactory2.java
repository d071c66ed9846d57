/*
 * Supplies the BikeRestClient. It pulls a Session, ConnectivityMonitor, LocalBroadcastSender and
 * AppConfig from their providers and passes them to ApiConfigModule.provideSessionManager, which
 * adds the module's base URL and app ids. The constructor and static create only store references;
 * the providers are first called in get(), and each get() builds a new client through the module.
 * ProductsScreenFactory and TripStoreFactory take a Provider of the type this factory implements.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.rest.BikeRestClient;
import dk.privifen.mobile.rest.ConnectivityMonitor;
import dk.privifen.mobile.rest.LocalBroadcastSender;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionFactory2 implements Factory<BikeRestClient> {
    private final ApiConfigModule module;
    /**
     * authPrefsProvider yields the Session and invalidatorProvider yields the
     * LocalBroadcastSender.
     */
    private final Provider<Session> authPrefsProvider;
    private final Provider<ConnectivityMonitor> connectivityProvider;
    private final Provider<LocalBroadcastSender> invalidatorProvider;
    private final Provider<AppConfig> configProvider;

    public SessionFactory2(ApiConfigModule module, Provider<Session> authPrefsProvider,
                           Provider<ConnectivityMonitor> connectivityProvider,
                           Provider<LocalBroadcastSender> invalidatorProvider,
                           Provider<AppConfig> configProvider) {
        this.module = module;
        this.authPrefsProvider = authPrefsProvider;
        this.connectivityProvider = connectivityProvider;
        this.invalidatorProvider = invalidatorProvider;
        this.configProvider = configProvider;
    }

    public static SessionFactory2 create(ApiConfigModule module,
                                         Provider<Session> authPrefsProvider,
                                         Provider<ConnectivityMonitor> connectivityProvider,
                                         Provider<LocalBroadcastSender> invalidatorProvider, Provider<AppConfig> configProvider) {
        return new SessionFactory2(module, authPrefsProvider, connectivityProvider, invalidatorProvider, configProvider);
    }

    @Override
    public BikeRestClient get() {
        // Providers are evaluated in argument order, session first and config last, matching
        // provideSessionManager's parameters; a null client raises NullPointerException.
        BikeRestClient sessionManager =
                module.provideSessionManager(
                        authPrefsProvider.get(), connectivityProvider.get(),
                        invalidatorProvider.get(), configProvider.get());
        return Preconditions.checkNotNull(sessionManager, "Cannot return null from a non-@Nullable " +
                "@Provides method");
    }
}
