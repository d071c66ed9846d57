package stubserver;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.firestore.ListenerRegistration;
import com.vaimoo.privifen.R;

import dk.privifen.common.model.rest.data.SignUpResponseData;
import dk.privifen.mobile.GobikeApp;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.config.TripLoader;
import dk.privifen.mobile.di.AnalyticsModule;
import dk.privifen.mobile.di.ApiConfigModule;
import dk.privifen.mobile.di.AppProvidersModule;
import dk.privifen.mobile.di.RepositoryModule;
import dk.privifen.mobile.di.ServiceModule;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.auth.CredentialStore;
import dk.privifen.mobile.feature.localization.LocalizationStorage;
import dk.privifen.mobile.feature.notifications.TopicSubscriber;
import dk.privifen.mobile.model.Bike;
import dk.privifen.mobile.model.BikeFirestore;
import dk.privifen.mobile.model.Booking;
import dk.privifen.mobile.model.TripDetails;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.BookingRepository;
import dk.privifen.mobile.repository.DockStationRepository;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.rest.BikeRestClient;
import dk.privifen.mobile.rest.ResponseStatusException;
import dk.privifen.mobile.ui.Navigator;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives a rider's flow against the stub server (stubs/java/stubserver) through the app's own
 * BikeRestClient, built as AppComponentImpl builds it (ApiConfigModule with the base URL at the
 * stub server), and through AuthManager, BookingRepository, BikeRepository and TripLoader where
 * the app's screens go through them.
 */
@RunWith(RobolectricTestRunner.class)
public class StubServerFlowTest {

    private static final String BIKE_IMEI = "356938035643801";

    private StubServer server;
    private AuthManager authManager;
    private DockStationRepository dockStationRepository;
    private BookingRepository bookingRepository;
    private BikeRepository bikeRepository;
    private TripLoader tripLoader;

    @Before
    public void startServerAndApp() throws IOException {
        server = StubServer.start(0, Paths.get("stubs/data/seed.json"));
        System.setProperty("privifen.firestore.url", server.url() + "firestore/");
        System.setProperty("privifen.firestore.pollMillis", "100");

        // The bindings of AppComponentImpl.initialize, from the modules GobikeApp gives it
        GobikeApp app = (GobikeApp) RuntimeEnvironment.getApplication();
        AppProvidersModule core = new AppProvidersModule(app);
        ServiceModule services = new ServiceModule();
        RepositoryModule repositories = new RepositoryModule();
        Context context = core.provideContext();
        AnalyticsTracker analytics = new AnalyticsModule().provideAnalyticsLogger(context);
        CredentialStore credentials = core.provideAuthPreferences();
        Session session = repositories.createAuthRepository(credentials);
        AppConfig config = core.provideConfig(analytics);
        Navigator navigator = core.provideNavigator(config);
        BikeRestClient client = new ApiConfigModule(server.url(), "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
                app.getString(R.string.google_maps_key)).provideSessionManager(session,
                services.provideErrorHandler(context, navigator), services.provideNetworkMonitor(context), config);
        TopicSubscriber topics = services.provideDataPushManager(core.provideTopicPreferences());
        LocalizationStorage localizations = core.provideLocalizationPreferences();
        authManager = services.provideAuthManager(client, credentials,
                core.provideCrypterStorage(core.provideCrypterStorageApi23Store(), core.provideCrypterStorageApi18Store()),
                session, navigator, context, topics, analytics, services.provideLocalizationRepository(client, localizations),
                localizations, core.provideDiscountPreferences(), core.provideTripPreferences());
        bikeRepository = repositories.createBikeRepository(client, authManager, topics, config);
        dockStationRepository = repositories.createDockStationRepository(config);
        bookingRepository = repositories.createBookingRepository(client, dockStationRepository);
        tripLoader = services.provideTripService(client, authManager, bikeRepository, analytics);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("privifen.firestore.url");
        System.clearProperty("privifen.firestore.pollMillis");
    }

    @Test
    public void signUpLogInBookCancelAndRide() throws Exception {
        // Sign up as SignUpStep2ViewModel does (newsletter no, terms yes, plan 1, no package), log in
        // with that pincode, then with another one
        SignUpResponseData signedUp = authManager.signUp("Tess", "Rider", "tess", "tess@example.com", "tess@example.com",
                "55512345", "+45", "2468", "2468", false, true, 1, 0, false).blockingGet();
        authManager.login("tess", "2468").blockingGet();
        assertTrue(authManager.hasPushToken());
        assertEquals(signedUp.getUser().getUserId(), authManager.fetchUser().blockingGet().getUserId());
        assertEquals(800, errorCode(authManager.login("tess", "1357")));

        // Book at station 2 (the stations come from Firestore); listed until it is cancelled
        ListenerRegistration stations = dockStationRepository.loadAndTrackStationUpdates();
        await(() -> !dockStationRepository.getStations().isEmpty());
        stations.remove();
        bookingRepository.startBooking(2).blockingGet();
        Booking booking = bookingRepository.fetchBookings().blockingGet().get();
        assertEquals(2, booking.getDockStation().getId());
        bookingRepository.cancelBooking(booking.getId()).blockingGet();
        assertFalse(bookingRepository.fetchBookings().blockingGet().isPresent());
        assertEquals(1405, errorCode(bookingRepository.cancelBooking(booking.getId())));

        // Pick the bike by its tablet (Firestore) and quick-start it; it is the user's active trip
        TestObserver<BikeFirestore> bikes = bikeRepository.getBikeSubject().test();
        ListenerRegistration tablet = bikeRepository.subscribeToTablet(BIKE_IMEI);
        await(() -> bikes.valueCount() > 0);
        tablet.remove();
        bikeRepository.setBike(Bike.Companion.from(bikes.values().get(0)));
        bikeRepository.sitQuickStartTrip(BIKE_IMEI, 55.6726, 12.5646).blockingGet();
        TripDetails active = tripLoader.loadCurrentTripDetails().blockingGet().get();
        assertEquals(bikeRepository.getTripId(), active.getTripId());
        assertEquals(BIKE_IMEI, bikeRepository.getBike().getTabletImei());

        // 40 minutes pass; pause, resume, and return the bike where it stands
        post("admin/clock?advanceSeconds=2400");
        bikeRepository.pauseTrip().blockingGet();
        bikeRepository.resumeTrip().blockingGet();
        assertTrue(bikeRepository.canSitReturnBike("").blockingGet());
        bikeRepository.sitReturnBike().blockingGet();

        // The ended trip: 40 minutes and a few seconds, priced by plan 1 (30 free, then 12 per 30)
        TripDetails ended = bikeRepository.getTripDetails().blockingGet();
        assertTrue(ended.getTripLengthString(), ended.getTripLengthString().startsWith("00:40:"));
        assertEquals(12.0, ended.getTripPrice(), 0.001);
        assertFalse(tripLoader.loadCurrentTripDetails().blockingGet().isPresent());
    }

    /** The error code a failed call ends with, as ResponseStatusException carries it. */
    private static int errorCode(Single<?> call) throws InterruptedException {
        TestObserver<?> observer = call.test();
        assertTrue(observer.await(20, TimeUnit.SECONDS));
        observer.assertError(ResponseStatusException.class);
        return ((ResponseStatusException) observer.errors().get(0)).getResponseStatus().getErrorCode();
    }

    /** Lets the Firestore stand-in's snapshots reach their listeners on the main looper. */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /** A test control of the stub server (AdminApi). */
    private void post(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
