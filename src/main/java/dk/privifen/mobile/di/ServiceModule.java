/*
 * Provider methods that build app services; each checks that every argument is non-null and then
 * constructs one new object from them. The component supplies the arguments, so several services
 * depend on others: ProfileManager and TripLoader both take the AuthManager built here, and most
 * methods use the shared BikeRestClient. No method caches its result, so any sharing of instances
 * is decided by the component that calls them.
 */
package dk.privifen.mobile.di;

import android.content.Context;

import dk.privifen.mobile.config.TripLoader;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.crypto.Crypter;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.auth.CredentialStore;
import dk.privifen.mobile.feature.discountcode.DiscountStorage;
import dk.privifen.mobile.feature.localization.LocalizationRepository;
import dk.privifen.mobile.feature.localization.LocalizationStorage;
import dk.privifen.mobile.feature.location.LocationProvider;
import dk.privifen.mobile.feature.maintenance.PingService;
import dk.privifen.mobile.feature.notifications.NotificationTopicStorage;
import dk.privifen.mobile.feature.notifications.TopicSubscriber;
import dk.privifen.mobile.feature.payment.PaymentManager;
import dk.privifen.mobile.feature.profile.PincodeValidator;
import dk.privifen.mobile.feature.profile.ProfileManager;
import dk.privifen.mobile.feature.trip.FeedbackContract;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.rest.BikeRestClient;
import dk.privifen.mobile.rest.ConnectivityMonitor;
import dk.privifen.mobile.rest.LocalBroadcastSender;
import dk.privifen.mobile.ui.Navigator;

import kotlin.jvm.internal.Intrinsics;

public final class ServiceModule {

    /**
     * AuthManager has the widest set of dependencies here, including the Crypter and storage for
     * credentials, localization, discounts and trips. ProfileManager and TripLoader both need it,
     * so if it cannot be built, neither can they.
     */
    public final AuthManager provideAuthManager(BikeRestClient callFactory, CredentialStore authStorage, Crypter crypter, Session authRepository, Navigator navigator, Context context, TopicSubscriber dataPushManager, AnalyticsTracker analytics, LocalizationRepository localizationManager, LocalizationStorage localizationStorage, DiscountStorage discountStorage, FeedbackContract tripStorage) {
        // Each check throws on a null argument before anything is constructed, and names the
        // parameter in its message.
        Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
        Intrinsics.checkParameterIsNotNull(authStorage, "authStorage");
        Intrinsics.checkParameterIsNotNull(crypter, "crypter");
        Intrinsics.checkParameterIsNotNull(authRepository, "authRepository");
        Intrinsics.checkParameterIsNotNull(navigator, "navigator");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(dataPushManager, "dataPushManager");
        Intrinsics.checkParameterIsNotNull(analytics, "analytics");
        Intrinsics.checkParameterIsNotNull(localizationManager, "localizationManager");
        Intrinsics.checkParameterIsNotNull(localizationStorage, "localizationStorage");
        Intrinsics.checkParameterIsNotNull(discountStorage, "discountStorage");
        Intrinsics.checkParameterIsNotNull(tripStorage, "tripStorage");
        return new AuthManager(callFactory, authStorage, crypter, authRepository, navigator, context, dataPushManager, analytics, localizationManager, localizationStorage, discountStorage, tripStorage);
    }

    /**
     * Built from the REST client and local localization storage.
     */
    public final LocalizationRepository provideLocalizationRepository(BikeRestClient callFactory, LocalizationStorage localizationStorage) {
        Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
        Intrinsics.checkParameterIsNotNull(localizationStorage, "localizationStorage");
        return new LocalizationRepository(callFactory, localizationStorage);
    }


    /**
     * Needs no dependencies and returns a new LocationProvider on every call.
     */
    public final LocationProvider provideFeatureFlags() {
        return new LocationProvider();
    }

    /**
     * Wraps NotificationTopicStorage in a TopicSubscriber, which AuthManager then receives as
     * dataPushManager.
     */
    public final TopicSubscriber provideDataPushManager(NotificationTopicStorage notificationTopicStorage) {
        Intrinsics.checkParameterIsNotNull(notificationTopicStorage, "notificationTopicStorage");
        return new TopicSubscriber(notificationTopicStorage);
    }

    public final PaymentManager providePaymentService(BikeRestClient callFactory) {
        Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
        return new PaymentManager(callFactory);
    }

    /**
     * Only the Context is needed to build the LocalBroadcastSender.
     */
    public final LocalBroadcastSender provideNetworkMonitor(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return new LocalBroadcastSender(context);
    }

    public final ProfileManager provideProfileManager(BikeRestClient callFactory, AuthManager authManager) {
        Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
        Intrinsics.checkParameterIsNotNull(authManager, "authManager");
        return new ProfileManager(callFactory, authManager);
    }

    /**
     * Besides the client, this needs AuthManager, BikeRepository and AnalyticsTracker, so all of
     * them must be available before a TripLoader can be made.
     */
    public final TripLoader provideTripService(BikeRestClient callFactory, AuthManager authManager, BikeRepository bikeRepository, AnalyticsTracker analyticsLogger) {
        Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
        Intrinsics.checkParameterIsNotNull(authManager, "authManager");
        Intrinsics.checkParameterIsNotNull(bikeRepository, "bikeRepository");
        Intrinsics.checkParameterIsNotNull(analyticsLogger, "analyticsLogger");
        return new TripLoader(callFactory, authManager, bikeRepository, analyticsLogger);
    }

    public final PincodeValidator provideProfileRepository(BikeRestClient callFactory) {
        Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
        return new PincodeValidator(callFactory);
    }

    public final PingService provideMaintenanceService(BikeRestClient callFactory) {
        Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
        return new PingService(callFactory);
    }

    /**
     * Takes the same Navigator type that AuthManager receives.
     */
    public final ConnectivityMonitor provideErrorHandler(Context context, Navigator navigator) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(navigator, "navigator");
        return new ConnectivityMonitor(context, navigator);
    }
}
