/*
 * Holds four connection settings fixed at construction and turns them into network clients.
 * provideApiClient gives MapsDirectionsClient the Google key. provideSessionManager gives
 * BikeRestClient the base URL and both app ids, together with the session, connectivity, broadcast
 * and config collaborators passed in. ApiClientFactory and SessionFactory2 call these methods from
 * their get(), and each call here constructs a new object.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.rest.BikeRestClient;
import dk.privifen.mobile.rest.ConnectivityMonitor;
import dk.privifen.mobile.rest.ImageUploader;
import dk.privifen.mobile.rest.LocalBroadcastSender;
import dk.privifen.mobile.rest.MapsDirectionsClient;

import kotlin.jvm.internal.Intrinsics;

public final class ApiConfigModule {

    private final String baseUrl;
    private final String mobileAppId;
    private final String tabletAppId;
    private final String googleApiKey;

    /**
     * All four strings are required, so a null argument fails here rather than at the first
     * network call; empty strings pass these checks.
     */
    public ApiConfigModule(String baseUrl, String mobileAppId, String tabletAppId, String googleApiKey) {
        Intrinsics.checkParameterIsNotNull(baseUrl, "baseUrl");
        Intrinsics.checkParameterIsNotNull(mobileAppId, "mobileAppId");
        Intrinsics.checkParameterIsNotNull(tabletAppId, "tabletAppId");
        Intrinsics.checkParameterIsNotNull(googleApiKey, "googleApiKey");

        this.baseUrl = baseUrl;
        this.mobileAppId = mobileAppId;
        this.tabletAppId = tabletAppId;
        this.googleApiKey = googleApiKey;
    }

    public final MapsDirectionsClient provideApiClient(
            ConnectivityMonitor connectivityStateManager) {
        Intrinsics.checkParameterIsNotNull(connectivityStateManager, "connectivityStateManager");
        return new MapsDirectionsClient(connectivityStateManager, googleApiKey);
    }

    /**
     * The three strings go into BikeRestClient by position, so swapping mobileAppId and
     * tabletAppId would still compile but would send each id in the other's place.
     */
    public final BikeRestClient provideSessionManager(
            Session authRepository,
            ConnectivityMonitor connectivityStateManager,
            LocalBroadcastSender invalidateTokenManager,
            AppConfig config) {
        Intrinsics.checkParameterIsNotNull(authRepository, "authRepository");
        Intrinsics.checkParameterIsNotNull(connectivityStateManager, "connectivityStateManager");
        Intrinsics.checkParameterIsNotNull(invalidateTokenManager, "invalidateTokenManager");
        Intrinsics.checkParameterIsNotNull(config, "config");
        return new BikeRestClient(baseUrl, mobileAppId, tabletAppId, authRepository, connectivityStateManager, invalidateTokenManager, config);
    }

    /**
     * Takes no settings and returns a new ImageUploader on every call.
     */
    public final ImageUploader provideTokenInvalidator() {
        return new ImageUploader();
    }
}
