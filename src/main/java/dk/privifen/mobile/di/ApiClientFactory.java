/*
 * Supplies a MapsDirectionsClient on demand: each get() call pulls a ConnectivityMonitor from the
 * injected provider and hands it to ApiConfigModule.provideApiClient, which pairs it with the
 * module's stored Google API key.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.rest.ConnectivityMonitor;
import dk.privifen.mobile.rest.MapsDirectionsClient;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiClientFactory implements Factory<MapsDirectionsClient> {
    private final ApiConfigModule module;
    private final Provider<ConnectivityMonitor> connectivityProvider;

    public ApiClientFactory(ApiConfigModule module,
                            Provider<ConnectivityMonitor> connectivityProvider) {
        this.module = module;
        this.connectivityProvider = connectivityProvider;
    }

    public static ApiClientFactory create(ApiConfigModule module,
                                          Provider<ConnectivityMonitor> connectivityProvider) {
        return new ApiClientFactory(module, connectivityProvider);
    }

    @Override
    public MapsDirectionsClient get() {
        // Each call yields a new client, since provideApiClient constructs one every time; a null
        // result becomes a NullPointerException carrying the message below instead of reaching the
        // caller.
        MapsDirectionsClient apiClient = module.provideApiClient(connectivityProvider.get());
        return Preconditions.checkNotNull(apiClient, "Cannot return null from a non-@Nullable @Provides method");
    }
}
