package dk.privifen.mobile.di;

import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.plan.ChangePlanTracker;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.auth.CredentialStore;
import dk.privifen.mobile.feature.discountcode.DiscountStorage;
import dk.privifen.mobile.feature.map.GoogleDirectionsRepository;
import dk.privifen.mobile.feature.notifications.TopicSubscriber;
import dk.privifen.mobile.feature.products.ProductsRepository;
import dk.privifen.mobile.feature.products.SubscriptionModelFactory;
import dk.privifen.mobile.feature.reservebike.ReserveBikeRepository;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.BookingRepository;
import dk.privifen.mobile.repository.DockStationRepository;
import dk.privifen.mobile.repository.LegalLinksRepository;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.repository.TripRepository;
import dk.privifen.mobile.rest.BikeRestClient;
import dk.privifen.mobile.rest.MapsDirectionsClient;

/**
 * Builds the repositories from their collaborators. Every method constructs a new instance per
 * call, so sharing one repository is up to the caller.
 */
public final class RepositoryModule {

    public Session createAuthRepository(CredentialStore storage) {
        i.n.c.i_2.b(storage, "authStorage");
        return new Session(storage);
    }

    public BikeRepository createBikeRepository(BikeRestClient callFactory, AuthManager manager, TopicSubscriber dataPushManager, AppConfig config) {
        i.n.c.i_2.b(callFactory, "callFactory");
        i.n.c.i_2.b(manager, "authManager");
        i.n.c.i_2.b(dataPushManager, "dataPushManager");
        i.n.c.i_2.b(config, "config");
        return new BikeRepository(callFactory, manager, dataPushManager, config);
    }

    public DockStationRepository createDockStationRepository(AppConfig config) {
        i.n.c.i_2.b(config, "config");
        return new DockStationRepository(config);
    }

    public GoogleDirectionsRepository createGoogleDirectionsRepository(MapsDirectionsClient callFactory) {
        i.n.c.i_2.b(callFactory, "callFactory");
        return new GoogleDirectionsRepository(callFactory);
    }

    public ReserveBikeRepository createReserveBikeRepository(BikeRestClient callFactory) {
        i.n.c.i_2.b(callFactory, "callFactory");
        return new ReserveBikeRepository(callFactory);
    }

    /**
     * Despite its name, this returns the legal links repository, which is built from the config
     * alone.
     */
    public LegalLinksRepository createBikeSettingsRepository(AppConfig config) {
        i.n.c.i_2.b(config, "config");
        return new LegalLinksRepository(config);
    }

    /**
     * Depends on a Session and a BikeRepository, which this module also builds, so a trip
     * repository can only be made once both exist.
     */
    public TripRepository createTripRepository(BikeRestClient callFactory, Session session, BikeRepository repository) {
        i.n.c.i_2.b(callFactory, "callFactory");
        i.n.c.i_2.b(session, "authRepository");
        i.n.c.i_2.b(repository, "bikeRepository");
        return new TripRepository(callFactory, session, repository);
    }

    /**
     * Depends on the dock station repository, which createDockStationRepository builds from the
     * config.
     */
    public BookingRepository createBookingRepository(BikeRestClient callFactory, DockStationRepository dockStationRepo) {
        i.n.c.i_2.b(callFactory, "callFactory");
        i.n.c.i_2.b(dockStationRepo, "dockStationRepo");
        return new BookingRepository(callFactory, dockStationRepo);
    }

    /**
     * Takes six collaborators, including both the Session and the AuthManager, and hands them to
     * ProductsRepository in the same order.
     */
    public ProductsRepository createProductsRepository(BikeRestClient callFactory, SubscriptionModelFactory subscriptionModelFactory, ChangePlanTracker changePlanAnalyticsSupervisor, DiscountStorage discountStorage, Session authRepository, AuthManager authManager) {
        i.n.c.i_2.b(callFactory, "callFactory");
        i.n.c.i_2.b(subscriptionModelFactory, "subscriptionModelFactory");
        i.n.c.i_2.b(changePlanAnalyticsSupervisor, "changePlanAnalyticsSupervisor");
        i.n.c.i_2.b(discountStorage, "discountStorage");
        i.n.c.i_2.b(authRepository, "authRepository");
        i.n.c.i_2.b(authManager, "authManager");
        return new ProductsRepository(callFactory, subscriptionModelFactory, changePlanAnalyticsSupervisor, discountStorage, authRepository, authManager);
    }

}
