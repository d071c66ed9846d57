/*
 * Holds plain construction methods for the app's repositories. Each method checks its arguments
 * for null through Kotlin's runtime Intrinsics, then calls the matching constructor with the same
 * arguments in the same order. The module keeps no state, so every call returns a new object, and
 * whether an instance is shared depends on how the calling factories are wired. Some repositories
 * take others as inputs, such as TripRepository taking a Session and a BikeRepository, so those
 * inputs must be built first.
 */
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

public final class RepositoryModule {

    public Session createAuthRepository(CredentialStore storage) {
        // checkParameterIsNotNull throws when the value is null and names the given string in the
        // message. A failure report shows that string, not the Java parameter name.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(storage, "authStorage");
        return new Session(storage);
    }

    /**
     * All four arguments must be non-null. They are checked in declaration order, so the first
     * null one is the one reported.
     */
    public BikeRepository createBikeRepository(BikeRestClient callFactory, AuthManager manager, TopicSubscriber dataPushManager, AppConfig config) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(manager, "authManager");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(dataPushManager, "dataPushManager");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(config, "config");
        return new BikeRepository(callFactory, manager, dataPushManager, config);
    }

    /**
     * The dock station repository needs only the AppConfig. The same kind of object is an input to
     * createBookingRepository below.
     */
    public DockStationRepository createDockStationRepository(AppConfig config) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(config, "config");
        return new DockStationRepository(config);
    }

    public GoogleDirectionsRepository createGoogleDirectionsRepository(MapsDirectionsClient callFactory) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
        return new GoogleDirectionsRepository(callFactory);
    }

    public ReserveBikeRepository createReserveBikeRepository(BikeRestClient callFactory) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
        return new ReserveBikeRepository(callFactory);
    }

    /**
     * Returns a LegalLinksRepository built from the AppConfig alone.
     */
    public LegalLinksRepository createBikeSettingsRepository(AppConfig config) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(config, "config");
        return new LegalLinksRepository(config);
    }

    /**
     * Besides the client, this needs an already built Session and BikeRepository. The failure
     * messages label them authRepository and bikeRepository.
     */
    public TripRepository createTripRepository(BikeRestClient callFactory, Session session, BikeRepository repository) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(session, "authRepository");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(repository, "bikeRepository");
        return new TripRepository(callFactory, session, repository);
    }

    /**
     * The BookingRepository depends on a DockStationRepository, which createDockStationRepository
     * can supply from the AppConfig.
     */
    public BookingRepository createBookingRepository(BikeRestClient callFactory, DockStationRepository dockStationRepo) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(dockStationRepo, "dockStationRepo");
        return new BookingRepository(callFactory, dockStationRepo);
    }

    /**
     * Takes six collaborators, null-checks each in the order listed, and passes them to
     * ProductsRepository unchanged. A missing Session is reported as authRepository, and the
     * ChangePlanTracker as changePlanAnalyticsSupervisor.
     */
    public ProductsRepository createProductsRepository(BikeRestClient callFactory, SubscriptionModelFactory subscriptionModelFactory, ChangePlanTracker changePlanAnalyticsSupervisor, DiscountStorage discountStorage, Session authRepository, AuthManager authManager) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(subscriptionModelFactory, "subscriptionModelFactory");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(changePlanAnalyticsSupervisor, "changePlanAnalyticsSupervisor");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(discountStorage, "discountStorage");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(authRepository, "authRepository");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(authManager, "authManager");
        return new ProductsRepository(callFactory, subscriptionModelFactory, changePlanAnalyticsSupervisor, discountStorage, authRepository, authManager);
    }

}
