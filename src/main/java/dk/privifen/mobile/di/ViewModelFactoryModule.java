/*
 * Builds a ViewModelProvider.Factory that turns a requested ViewModel class into a new instance
 * wired with repositories, managers and trackers. provideViewModelFactory null-checks its
 * twenty-one dependencies and hands them to ViewModelFactory, which keeps them in final fields.
 * ViewModelFactory.create then walks a fixed chain of fourteen class tests and builds the first
 * match from the subset of fields that ViewModel takes. Every successful create call returns a new
 * object, and a class that matches no test ends in IllegalArgumentException.
 */
package dk.privifen.mobile.di;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.config.TripLoader;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.plan.ChangePlanTracker;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.bikeselector.SelectAnotherBikeViewModel;
import dk.privifen.mobile.feature.booking.BookingPreferences;
import dk.privifen.mobile.feature.location.LocationProvider;
import dk.privifen.mobile.feature.login.LoginViewModel;
import dk.privifen.mobile.feature.map.GoogleDirectionsRepository;
import dk.privifen.mobile.feature.map.MapFirestoreViewModel;
import dk.privifen.mobile.feature.payment.PaymentManager;
import dk.privifen.mobile.feature.payment.PaymentsListViewModel;
import dk.privifen.mobile.feature.products.ProductDetailsViewModel;
import dk.privifen.mobile.feature.products.ProductsRepository;
import dk.privifen.mobile.feature.products.ProductsViewModel;
import dk.privifen.mobile.feature.profile.ChangeAddressViewModel;
import dk.privifen.mobile.feature.profile.ChangeNameViewModel;
import dk.privifen.mobile.feature.profile.MyProfileViewModel;
import dk.privifen.mobile.feature.profile.ProfileManager;
import dk.privifen.mobile.feature.reservebike.ReserveBikeRepository;
import dk.privifen.mobile.feature.reservebike.ReserveBikeViewModel;
import dk.privifen.mobile.feature.signup.SignUpStep1ViewModel;
import dk.privifen.mobile.feature.signup.SignUpStep2ViewModel;
import dk.privifen.mobile.feature.trip.TripViewModel;
import dk.privifen.mobile.feature.tripssummary.TripsListViewModel;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.BookingRepository;
import dk.privifen.mobile.repository.DockStationRepository;
import dk.privifen.mobile.repository.LegalLinksRepository;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.repository.TripRepository;
import dk.privifen.mobile.rest.BikeRestClient;
import dk.privifen.mobile.unlock.FirstUnlockStore;
import kotlin.jvm.internal.Intrinsics;

public final class ViewModelFactoryModule {
    /**
     * Each argument is checked in declaration order, so the first null one names itself in the
     * failure and no factory is built. tcAndPpRepository and termsRepository share the type
     * LegalLinksRepository, so only their position tells them apart. tcAndPpRepository reaches
     * MyProfileViewModel and termsRepository reaches SignUpStep2ViewModel, and swapping them would
     * still compile while giving each screen the other one.
     */
    public final ViewModelFactory provideViewModelFactory(TripRepository tripRepository, BikeRepository bikeRepository, ReserveBikeRepository dockingStationRepository, LegalLinksRepository tcAndPpRepository, Session authRepository, LegalLinksRepository termsRepository, AuthManager authManager, ProfileManager profileManager, GoogleDirectionsRepository mapRepository, ProductsRepository productsRepository, LocationProvider locationManager, TripLoader restoreStateManager, AppConfig config, PaymentManager paymentManager, DockStationRepository dockStationFirestoreRepository, BookingRepository bookingRepository, BikeRestClient callFactory, BookingPreferences bookingStorage, FirstUnlockStore appStorage, ChangePlanTracker changePlanAnalyticsSupervisor, AnalyticsTracker analytics) {
        Intrinsics.checkParameterIsNotNull(tripRepository, "tripRepository");
        Intrinsics.checkParameterIsNotNull(bikeRepository, "bikeRepository");
        Intrinsics.checkParameterIsNotNull(dockingStationRepository, "dockingStationRepository");
        Intrinsics.checkParameterIsNotNull(tcAndPpRepository, "tcAndPpRepository");
        Intrinsics.checkParameterIsNotNull(authRepository, "authRepository");
        Intrinsics.checkParameterIsNotNull(termsRepository, "termsRepository");
        Intrinsics.checkParameterIsNotNull(authManager, "authManager");
        Intrinsics.checkParameterIsNotNull(profileManager, "profileManager");
        Intrinsics.checkParameterIsNotNull(mapRepository, "mapRepository");
        Intrinsics.checkParameterIsNotNull(productsRepository, "productsRepository");
        Intrinsics.checkParameterIsNotNull(locationManager, "locationManager");
        Intrinsics.checkParameterIsNotNull(restoreStateManager, "restoreStateManager");
        Intrinsics.checkParameterIsNotNull(config, "config");
        Intrinsics.checkParameterIsNotNull(paymentManager, "paymentManager");
        Intrinsics.checkParameterIsNotNull(dockStationFirestoreRepository, "dockStationFirestoreRepository");
        Intrinsics.checkParameterIsNotNull(bookingRepository, "bookingRepository");
        Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
        Intrinsics.checkParameterIsNotNull(bookingStorage, "bookingStorage");
        Intrinsics.checkParameterIsNotNull(appStorage, "appStorage");
        Intrinsics.checkParameterIsNotNull(changePlanAnalyticsSupervisor, "changePlanAnalyticsSupervisor");
        Intrinsics.checkParameterIsNotNull(analytics, "analytics");
        // The constructor takes callFactory before dockStationFirestoreRepository, which is the
        // reverse of this method's parameter list, so the two are reordered here. Match the
        // constructor's positions, not this method's order, when adding or moving a dependency.
        return new ViewModelFactory(tripRepository, bikeRepository, dockingStationRepository, tcAndPpRepository, authRepository, termsRepository, authManager, profileManager, mapRepository, productsRepository, locationManager, restoreStateManager, config, paymentManager, callFactory, dockStationFirestoreRepository, bookingRepository, bookingStorage, appStorage, changePlanAnalyticsSupervisor, analytics);
    }

    /**
     * Holds every dependency that any supported ViewModel needs and passes each ViewModel only the
     * ones its constructor takes. The fields are final and set once, so every ViewModel built by
     * one factory shares the same dependency objects.
     */
    public static final class ViewModelFactory implements ViewModelProvider.Factory {
        private final TripRepository tripRepository;
        private final BikeRepository bikeRepository;
        private final ReserveBikeRepository dockingStationRepository;
        /**
         * Same type as termsRepository. Only MyProfileViewModel receives this one.
         */
        private final LegalLinksRepository tcAndPpRepository;
        private final Session authRepository;
        /**
         * Only SignUpStep2ViewModel receives this one.
         */
        private final LegalLinksRepository termsRepository;
        private final AuthManager authManager;
        private final ProfileManager profileManager;
        private final GoogleDirectionsRepository mapRepository;
        private final ProductsRepository productsRepository;
        private final LocationProvider locationManager;
        private final TripLoader restoreStateManager;
        private final AppConfig config;
        private final PaymentManager paymentManager;
        private final BikeRestClient callFactory;
        /**
         * Shared by TripViewModel, MapFirestoreViewModel and SelectAnotherBikeViewModel.
         */
        private final DockStationRepository dockStationFirestoreRepository;
        private final BookingRepository bookingRepository;
        private final BookingPreferences bookingStorage;
        private final FirstUnlockStore appStorage;
        private final ChangePlanTracker changePlanAnalyticsSupervisor;
        private final AnalyticsTracker analytics;

        /**
         * Repeats the null checks because this public class can be constructed without going
         * through provideViewModelFactory.
         */
        public ViewModelFactory(TripRepository tripRepository, BikeRepository bikeRepository, ReserveBikeRepository dockingStationRepository, LegalLinksRepository tcAndPpRepository, Session authRepository, LegalLinksRepository termsRepository, AuthManager authManager, ProfileManager profileManager, GoogleDirectionsRepository mapRepository, ProductsRepository productsRepository, LocationProvider locationManager, TripLoader restoreStateManager, AppConfig config, PaymentManager paymentManager, BikeRestClient callFactory, DockStationRepository dockStationFirestoreRepository, BookingRepository bookingRepository, BookingPreferences bookingStorage, FirstUnlockStore appStorage, ChangePlanTracker changePlanAnalyticsSupervisor, AnalyticsTracker analytics) {
            Intrinsics.checkParameterIsNotNull(tripRepository, "tripRepository");
            Intrinsics.checkParameterIsNotNull(bikeRepository, "bikeRepository");
            Intrinsics.checkParameterIsNotNull(dockingStationRepository, "dockingStationRepository");
            Intrinsics.checkParameterIsNotNull(tcAndPpRepository, "tcAndPpRepository");
            Intrinsics.checkParameterIsNotNull(authRepository, "authRepository");
            Intrinsics.checkParameterIsNotNull(termsRepository, "termsRepository");
            Intrinsics.checkParameterIsNotNull(authManager, "authManager");
            Intrinsics.checkParameterIsNotNull(profileManager, "profileManager");
            Intrinsics.checkParameterIsNotNull(mapRepository, "mapRepository");
            Intrinsics.checkParameterIsNotNull(productsRepository, "productsRepository");
            Intrinsics.checkParameterIsNotNull(locationManager, "locationManager");
            Intrinsics.checkParameterIsNotNull(restoreStateManager, "restoreStateManager");
            Intrinsics.checkParameterIsNotNull(config, "config");
            Intrinsics.checkParameterIsNotNull(paymentManager, "paymentManager");
            Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
            Intrinsics.checkParameterIsNotNull(dockStationFirestoreRepository, "dockStationFirestoreRepository");
            Intrinsics.checkParameterIsNotNull(bookingRepository, "bookingRepository");
            Intrinsics.checkParameterIsNotNull(bookingStorage, "bookingStorage");
            Intrinsics.checkParameterIsNotNull(appStorage, "appStorage");
            Intrinsics.checkParameterIsNotNull(changePlanAnalyticsSupervisor, "changePlanAnalyticsSupervisor");
            Intrinsics.checkParameterIsNotNull(analytics, "analytics");
            // Fields are assigned only after every check has passed, so a null argument aborts
            // construction before any field is set.
            this.tripRepository = tripRepository;
            this.bikeRepository = bikeRepository;
            this.dockingStationRepository = dockingStationRepository;
            this.tcAndPpRepository = tcAndPpRepository;
            this.authRepository = authRepository;
            this.termsRepository = termsRepository;
            this.authManager = authManager;
            this.profileManager = profileManager;
            this.mapRepository = mapRepository;
            this.productsRepository = productsRepository;
            this.locationManager = locationManager;
            this.restoreStateManager = restoreStateManager;
            this.config = config;
            this.paymentManager = paymentManager;
            this.callFactory = callFactory;
            this.dockStationFirestoreRepository = dockStationFirestoreRepository;
            this.bookingRepository = bookingRepository;
            this.bookingStorage = bookingStorage;
            this.appStorage = appStorage;
            this.changePlanAnalyticsSupervisor = changePlanAnalyticsSupervisor;
            this.analytics = analytics;
        }

        /**
         * ViewModelProvider calls this when its store has no instance for the requested class, so
         * each call here builds a new ViewModel and does not look one up.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> clazz) {
            Intrinsics.checkParameterIsNotNull(clazz, "clazz");
            // Each test asks whether the requested class is LoginViewModel or one of its
            // supertypes, not the reverse, and the tests run top to bottom with the first match
            // winning. For example, a request for ViewModel.class itself matches here and yields a
            // LoginViewModel. Put a new branch for a subclass above any branch for its parent.
            if (clazz.isAssignableFrom(LoginViewModel.class))
                return (T) new LoginViewModel(authManager, analytics);
            // TripViewModel takes seven fields and is the only consumer of appStorage.
            if (clazz.isAssignableFrom(TripViewModel.class))
                return (T) new TripViewModel(bikeRepository, authRepository, bookingRepository, bookingStorage, appStorage, dockStationFirestoreRepository, restoreStateManager);
            // TripsListViewModel is the only consumer of tripRepository.
            if (clazz.isAssignableFrom(TripsListViewModel.class))
                return (T) new TripsListViewModel(tripRepository);
            if (clazz.isAssignableFrom(PaymentsListViewModel.class))
                return (T) new PaymentsListViewModel(paymentManager);
            // ReserveBikeViewModel is the only consumer of dockingStationRepository, which is a
            // ReserveBikeRepository despite its name.
            if (clazz.isAssignableFrom(ReserveBikeViewModel.class))
                return (T) new ReserveBikeViewModel(dockingStationRepository);
            // MapFirestoreViewModel takes the widest set, eleven fields, and is the only consumer
            // of locationManager and mapRepository.
            if (clazz.isAssignableFrom(MapFirestoreViewModel.class))
                return (T) new MapFirestoreViewModel(dockStationFirestoreRepository, locationManager, mapRepository, restoreStateManager, bookingRepository, bookingStorage, config, paymentManager, authManager, authRepository, analytics);
            // From here the chain switches to if/else. It behaves the same as the separate returns
            // above because every branch returns.
            if (clazz.isAssignableFrom(ProductsViewModel.class)) {
                return (T) new ProductsViewModel(productsRepository, authManager);
            } else if (clazz.isAssignableFrom(ProductDetailsViewModel.class)) {
                // Takes the same two fields as ProductsViewModel, but in the opposite order.
                return (T) new ProductDetailsViewModel(this.authManager, this.productsRepository);
            } else if (clazz.isAssignableFrom(SelectAnotherBikeViewModel.class)) {
                return (T) new SelectAnotherBikeViewModel(this.bikeRepository, this.dockStationFirestoreRepository);
            } else if (clazz.isAssignableFrom(MyProfileViewModel.class)) {
                // MyProfileViewModel is the only consumer of callFactory and tcAndPpRepository.
                return (T) new MyProfileViewModel(this.paymentManager, this.callFactory, this.productsRepository, this.tcAndPpRepository, this.bikeRepository, this.config, this.authManager, this.profileManager);
            } else if (clazz.isAssignableFrom(ChangeNameViewModel.class)) {
                // ChangeNameViewModel, SignUpStep1ViewModel and ChangeAddressViewModel each take
                // only profileManager.
                return (T) new ChangeNameViewModel(this.profileManager);
            } else if (clazz.isAssignableFrom(SignUpStep1ViewModel.class)) {
                return (T) new SignUpStep1ViewModel(this.profileManager);
            } else if (clazz.isAssignableFrom(SignUpStep2ViewModel.class)) {
                // SignUpStep2ViewModel is the only consumer of termsRepository and
                // changePlanAnalyticsSupervisor.
                return (T) new SignUpStep2ViewModel(this.profileManager, this.authManager, this.paymentManager, this.analytics, this.termsRepository, this.changePlanAnalyticsSupervisor);
            } else {
                // ChangeAddressViewModel is the last candidate. A class that matches none of the
                // fourteen tests, such as a new ViewModel without its own branch, reaches the
                // throw below with the class named in the message. Each new ViewModel therefore
                // needs a branch above this point.
                if (!clazz.isAssignableFrom(ChangeAddressViewModel.class)) {
                    String message = "Unknown ViewModel class: " + clazz;
                    throw new IllegalArgumentException(message);
                } else {
                    return (T) new ChangeAddressViewModel(this.profileManager);
                }
            }
        }
    }
}
