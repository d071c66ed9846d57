/*
 * Static setters that hand a BaseActivity its collaborators by writing its fields directly: trip
 * repository, booking storage, ping service, config, element queue, analytics tracker and
 * navigator. Each setter only assigns, overwriting the previous value, and a null argument is
 * stored as is. All of them must run before the activity reads these fields.
 */
package dk.privifen.mobile.ui;

import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.config.ElementQueue;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.feature.booking.BookingPreferences;
import dk.privifen.mobile.feature.maintenance.PingService;
import dk.privifen.mobile.repository.TripRepository;

public final class FragmentInjector {
    public static void injectRepository(BaseActivity baseActivity, TripRepository tripRepository) {
        baseActivity.tripRepository = tripRepository;
    }

    public static void injectBookingStorage(BaseActivity baseActivity, BookingPreferences bookingPreferences) {
        baseActivity.bookingStorage = bookingPreferences;
    }

    public static void injectPingService(BaseActivity baseActivity, PingService pingService) {
        // The ping service is stored in the field named systemStateManager.
        baseActivity.systemStateManager = pingService;
    }

    public static void injectSettings(BaseActivity baseActivity, AppConfig appConfig) {
        baseActivity.config = appConfig;
    }

    /**
     * The ElementQueue is stored in genericMessageQueue.
     */
    public static void injectElementQueue(BaseActivity baseActivity, ElementQueue elementQueue) {
        baseActivity.genericMessageQueue = elementQueue;
    }

    public static void injectTracker(BaseActivity baseActivity, AnalyticsTracker analyticsTracker) {
        // The tracker is stored in analyticsLogger, not in a field named after its type.
        baseActivity.analyticsLogger = analyticsTracker;
    }

    public static void injectRouter(BaseActivity baseActivity, Navigator navigator) {
        baseActivity.navigator = navigator;
    }
}
