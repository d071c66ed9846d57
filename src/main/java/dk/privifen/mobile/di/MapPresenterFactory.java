/*
 * Dagger factory for the directions repository. Each get resolves the MapsDirectionsClient and
 * passes it to RepositoryModule.createGoogleDirectionsRepository. It keeps no instance of its own,
 * so any sharing of the repository depends on that method or a scope.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.feature.map.GoogleDirectionsRepository;
import dk.privifen.mobile.rest.MapsDirectionsClient;
import javax.inject.Provider;

/**
 * Supplies the GoogleDirectionsRepository built from the maps directions client.
 */
public final class MapPresenterFactory implements Factory<GoogleDirectionsRepository> {
    private final RepositoryModule module;
    /**
     * Resolved only inside get, so the client is looked up each time a repository is requested.
     */
    private final Provider<MapsDirectionsClient> directionsClientProvider;

    public MapPresenterFactory(RepositoryModule module, Provider<MapsDirectionsClient> directionsClientProvider) {
        this.module = module;
        this.directionsClientProvider = directionsClientProvider;
    }

    public static MapPresenterFactory create(RepositoryModule module, Provider<MapsDirectionsClient> directionsClientProvider) {
        return new MapPresenterFactory(module, directionsClientProvider);
    }

    @Override
    public GoogleDirectionsRepository get() {
        GoogleDirectionsRepository googleDirectionsRepository = module.createGoogleDirectionsRepository(directionsClientProvider.get());
        // A null repository throws NullPointerException with this message rather than being
        // injected.
        return Preconditions.checkNotNull(googleDirectionsRepository, "Cannot return null from a non-@Nullable @Provides method");
    }
}
