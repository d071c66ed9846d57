/*
 * Dagger factory for the booking repository. Each get resolves the BikeRestClient and the
 * DockStationRepository and passes both to RepositoryModule.createBookingRepository, caching
 * nothing itself. The dock station repository comes from its own provider, so the scope of that
 * binding decides whether this repository gets a shared instance.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.repository.BookingRepository;
import dk.privifen.mobile.repository.DockStationRepository;
import dk.privifen.mobile.rest.BikeRestClient;
import javax.inject.Provider;

/**
 * Supplies the BookingRepository built from the REST client and the dock station repository.
 */
public final class BikeServiceFactory implements Factory<BookingRepository> {
    private final RepositoryModule module;
    /**
     * Provider of the BikeRestClient, resolved only inside get.
     */
    private final Provider<BikeRestClient> callFactoryProvider;
    private final Provider<DockStationRepository> dockStationRepoProvider;

    public BikeServiceFactory(RepositoryModule module, Provider<BikeRestClient> callFactoryProvider, Provider<DockStationRepository> dockStationRepoProvider) {
        this.module = module;
        this.callFactoryProvider = callFactoryProvider;
        this.dockStationRepoProvider = dockStationRepoProvider;
    }

    public static BikeServiceFactory create(RepositoryModule module, Provider<BikeRestClient> callFactoryProvider, Provider<DockStationRepository> dockStationRepoProvider) {
        return new BikeServiceFactory(module, callFactoryProvider, dockStationRepoProvider);
    }

    @Override
    public BookingRepository get() {
        BookingRepository bookingRepository = module.createBookingRepository(callFactoryProvider.get(), dockStationRepoProvider.get());
        // A null result throws NullPointerException with this message.
        return Preconditions.checkNotNull(bookingRepository, "Cannot return null from a non-@Nullable @Provides method");
    }
}
