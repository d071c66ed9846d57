/*
 * Dagger Factory for the bike reservation repository. Each get() hands the REST client to
 * RepositoryModule and returns what the module builds. Whether instances are shared depends on the
 * module and the component, not on this class.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.feature.reservebike.ReserveBikeRepository;
import dk.privifen.mobile.rest.BikeRestClient;
import javax.inject.Provider;

/**
 * Supplies the ReserveBikeRepository built from the REST client.
 */
public final class ReserveBikeRepositoryFactory implements Factory<ReserveBikeRepository> {
    private final RepositoryModule module;
    private final Provider<BikeRestClient> callFactoryProvider;

    public ReserveBikeRepositoryFactory(RepositoryModule module, Provider<BikeRestClient> callFactoryProvider) {
        this.module = module;
        this.callFactoryProvider = callFactoryProvider;
    }

    public static ReserveBikeRepositoryFactory create(RepositoryModule module, Provider<BikeRestClient> callFactoryProvider) {
        return new ReserveBikeRepositoryFactory(module, callFactoryProvider);
    }

    @Override
    public ReserveBikeRepository get() {
        // The client is taken from its provider on each call, not at construction, so it is
        // resolved only when a repository is requested.
        ReserveBikeRepository reserveBikeRepository = module.createReserveBikeRepository(callFactoryProvider.get());
        // If the module returns null, this throws a NullPointerException with the message rather
        // than passing null on.
        return Preconditions.checkNotNull(reserveBikeRepository, "Cannot return null from a non-@Nullable @Provides method");
    }
}
