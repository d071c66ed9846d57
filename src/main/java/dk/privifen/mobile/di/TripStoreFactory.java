/*
 * Supplies a TripRepository from RepositoryModule.createTripRepository, using the REST client, the
 * Session and a BikeRepository taken from their providers. Construction, directly or through
 * create, only stores the four references. Each get() fetches the three inputs, calls the module
 * once and rejects a null result.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.repository.TripRepository;
import dk.privifen.mobile.rest.BikeRestClient;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TripStoreFactory implements Factory<TripRepository> {
    private final RepositoryModule module;
    /**
     * sessionProvider yields the BikeRestClient, authProvider the Session and storageProvider the
     * BikeRepository.
     */
    private final Provider<BikeRestClient> sessionProvider;
    private final Provider<Session> authProvider;
    private final Provider<BikeRepository> storageProvider;

    public TripStoreFactory(RepositoryModule module, Provider<BikeRestClient> sessionProvider,
                            Provider<Session> authProvider,
                            Provider<BikeRepository> storageProvider) {
        this.module = module;
        this.sessionProvider = sessionProvider;
        this.authProvider = authProvider;
        this.storageProvider = storageProvider;
    }

    public static TripStoreFactory create(RepositoryModule module,
                                          Provider<BikeRestClient> sessionProvider,
                                          Provider<Session> authProvider,
                                          Provider<BikeRepository> storageProvider) {
        return new TripStoreFactory(module, sessionProvider, authProvider, storageProvider);
    }

    @Override
    public TripRepository get() {
        // The fetch order is REST client, then Session, then BikeRepository; an exception from any
        // provider propagates before the module is reached.
        TripRepository tripRepository =
                module.createTripRepository(sessionProvider.get(), authProvider.get(),
                        storageProvider.get());
        return Preconditions.checkNotNull(tripRepository, "Cannot return null from a non-@Nullable @Provides method");
    }
}
