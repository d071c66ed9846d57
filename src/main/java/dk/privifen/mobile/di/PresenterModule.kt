/*
 * Builds the presenters for the screens by joining shared repositories, REST clients and config
 * with the one BaseActivity given to the constructor. Each presenter provider casts that same
 * activity to the view interface its presenter needs, so each presenter reports straight back to
 * the hosting screen. Some providers feed others. The TripLockPresenter and DeepLinkHandler made
 * here become arguments of the trip and launcher presenters. The CompositeDisposable handed to the
 * payment presenter is the activity's own container, not a fresh one.
 */
package dk.privifen.mobile.di

import android.os.Handler
import dagger.Module
import dagger.Provides
import dk.privifen.mobile.config.AppConfig
import dk.privifen.mobile.config.ElementQueue
import dk.privifen.mobile.config.TripLoader
import dk.privifen.mobile.analytics2.AnalyticsTracker
import dk.privifen.mobile.trip.TripStateTracker
import dk.privifen.mobile.feature.auth.AuthManager
import dk.privifen.mobile.feature.bikedetails.BikeDetailsPresenter
import dk.privifen.mobile.feature.bikedetails.BikeDetailsPresenterContract
import dk.privifen.mobile.feature.bikedetails.BikeDetailsView
import dk.privifen.mobile.feature.bikedetails.PaymentPresenter
import dk.privifen.mobile.feature.bikedetails.nfc.BikeDetailsNfcPresenter
import dk.privifen.mobile.feature.bikedetails.nfc.BikeDetailsNfcPresenterContract
import dk.privifen.mobile.feature.bikedetails.nfc.BikeDetailsNfcView
import dk.privifen.mobile.feature.booking.BookingPreferences
import dk.privifen.mobile.feature.booking.BookingsPresenter
import dk.privifen.mobile.feature.booking.BookingsPresenterContract
import dk.privifen.mobile.feature.booking.BookingsView
import dk.privifen.mobile.feature.deeplink.DeepLinkHandler
import dk.privifen.mobile.feature.discountcode.DiscountCodePresenter
import dk.privifen.mobile.feature.discountcode.DiscountCodePresenterContract
import dk.privifen.mobile.feature.discountcode.DiscountCodeView
import dk.privifen.mobile.feature.discountcode.DiscountStorage
import dk.privifen.mobile.feature.launcher.LauncherContract
import dk.privifen.mobile.feature.launcher.LauncherPresenter
import dk.privifen.mobile.feature.launcher.LauncherView
import dk.privifen.mobile.feature.location.LocationProvider
import dk.privifen.mobile.feature.maintenance.PingService
import dk.privifen.mobile.feature.payment.PaymentCallback
import dk.privifen.mobile.feature.payment.PaymentManager
import dk.privifen.mobile.feature.payment.PaymentView
import dk.privifen.mobile.feature.report.issue_category.IssueCategoryListener
import dk.privifen.mobile.feature.report.issue_category.IssueCategoryPresenter
import dk.privifen.mobile.feature.report.issue_category.IssueCategoryView
import dk.privifen.mobile.feature.student_id.RequestStudentMembershipPresenter
import dk.privifen.mobile.feature.student_id.RequestStudentMembershipView
import dk.privifen.mobile.feature.trip.FeedbackContract
import dk.privifen.mobile.feature.trip.DefaultLockCoordinator
import dk.privifen.mobile.feature.trip.TimedUserTripCoordinator
import dk.privifen.mobile.feature.trip.TripContentView
import dk.privifen.mobile.feature.trip.TripLockPresenter
import dk.privifen.mobile.feature.trip.TripPresenter
import dk.privifen.mobile.feature.trip.TripView
import dk.privifen.mobile.feature.trip.UserTripCoordinator
import dk.privifen.mobile.feature.undock.UndockBikePresenter
import dk.privifen.mobile.feature.undock.UndockPresenter
import dk.privifen.mobile.feature.undock.UndockView
import dk.privifen.mobile.repository.BikeRepository
import dk.privifen.mobile.repository.BookingRepository
import dk.privifen.mobile.repository.DockStationRepository
import dk.privifen.mobile.repository.Session
import dk.privifen.mobile.rest.BikeRestClient
import dk.privifen.mobile.rest.ImageUploader
import dk.privifen.mobile.ui.BaseActivity
import dk.privifen.mobile.ui.FormErrorDisplay
import dk.privifen.mobile.ui.Navigator
import io.reactivex.disposables.CompositeDisposable

/**
 * Keeps one activity for the module's lifetime. A provider whose view interface the activity does
 * not implement throws ClassCastException when that binding is requested, not when the module is
 * built.
 */
@Module
class PresenterModule(private val activity: BaseActivity) {

    @Provides
    fun provideActivity(): BaseActivity = activity

    /**
     * The no-argument Handler attaches to the Looper of the thread that runs this provider, and
     * its constructor throws if that thread has none. Injection therefore has to happen on a
     * thread with a Looper, such as the main thread. With no scope annotation, each request gets a
     * new Handler.
     */
    @Provides
    fun provideHandler() = Handler()

    /**
     * Returns the activity's own maintenanceDisposables instead of a new container. Subscriptions
     * that consumers such as PaymentPresenter add to it are cleared or disposed by whatever the
     * activity does to that container.
     */
    @Provides
    fun provideCompositeDisposable(): CompositeDisposable = activity.maintenanceDisposables

    /**
     * Dagger binds by return type, so this supplies FormErrorDisplay wherever one is injected,
     * with a new instance per request.
     */
    @Provides
    fun provideNavigator(): FormErrorDisplay = FormErrorDisplay()

    /**
     * The Navigator is resolved elsewhere in the graph. The handler built here is what
     * provideLauncherPresenter receives as deepLinkProcessor.
     */
    @Provides
    fun provideDeepLinkProcessor(navigator: Navigator, activity: BaseActivity): DeepLinkHandler =
            DeepLinkHandler(navigator, activity)

    /**
     * The TripLockPresenter argument comes from provideTripMarkerController below. That provider
     * also casts this activity to TripContentView, so the trip presenter and the lock presenter
     * drive the same view.
     */
    @Provides
    fun provideTripPresenter(authRepository: Session,
                             bikeRepository: BikeRepository,
                             locationManager: LocationProvider,
                             restoreStateManager: TripLoader,
                             dockStationFirestoreRepository: DockStationRepository,
                             lockedBikeMarkerController: TripLockPresenter,
                             tripStorage: FeedbackContract,
                             lockUnlockAnalyticsSupervisor: TripStateTracker,
                             lockBikeCoordinator: DefaultLockCoordinator,
                             dockOutsideDockCoordinator: TimedUserTripCoordinator,
                             dockInsideDockCoordinator: UserTripCoordinator,
                             config: AppConfig,
                             analyticsLogger: AnalyticsTracker): TripView {
        // The returned presenter is itself the TripView binding. The activity goes in last as
        // TripContentView, the interface the presenter renders into.
        return TripPresenter(authRepository, bikeRepository, locationManager, restoreStateManager,
                dockStationFirestoreRepository, lockedBikeMarkerController, tripStorage,
                lockUnlockAnalyticsSupervisor, lockBikeCoordinator, dockOutsideDockCoordinator,
                dockInsideDockCoordinator, config, analyticsLogger, activity as TripContentView)
    }

    /**
     * Requires the activity to implement BikeDetailsView. The presenter gets both AuthManager and
     * Session, plus BikeRestClient for direct calls.
     */
    @Provides
    fun provideBikeDetailsPresenter(authManager: AuthManager,
                                    authRepository: Session,
                                    bikeRepository: BikeRepository,
                                    dockStationFirestoreRepository: DockStationRepository,
                                    callFactory: BikeRestClient, config: AppConfig,
                                    analyticsLogger: AnalyticsTracker): BikeDetailsPresenterContract {
        return BikeDetailsPresenter(authManager, authRepository, bikeRepository,
                dockStationFirestoreRepository, callFactory, config, analyticsLogger, activity as BikeDetailsView)
    }

    /**
     * Unlike the plain bike details presenter, this one takes the TripLoader and neither Session
     * nor DockStationRepository. The activity must implement BikeDetailsNfcView.
     */
    @Provides
    fun provideBikeDetailsNfcPresenter(authManager: AuthManager,
                                       bikeRepository: BikeRepository,
                                       restoreStateManager: TripLoader,
                                       callFactory: BikeRestClient, config: AppConfig,
                                       analyticsLogger: AnalyticsTracker): BikeDetailsNfcPresenterContract {
        return BikeDetailsNfcPresenter(authManager, bikeRepository, restoreStateManager,
                callFactory, config, analyticsLogger, activity as BikeDetailsNfcView)
    }

    /**
     * Exposes UndockBikePresenter under the UndockPresenter type, so injection sites ask for the
     * interface. The activity must implement UndockView.
     */
    @Provides
    fun provideUndockPresenter(bikeRepository: BikeRepository,
                               dockStationFirestoreRepository: DockStationRepository,
                               bookingRepository: BookingRepository,
                               authRepository: Session,
                               locationManager: LocationProvider,
                               restoreStateManager: TripLoader,
                               lockUnlockAnalyticsSupervisor: TripStateTracker,
                               tripStorage: FeedbackContract,
                               analyticsLogger: AnalyticsTracker,
                               config: AppConfig): UndockPresenter {
        return UndockBikePresenter(bikeRepository, dockStationFirestoreRepository, bookingRepository, authRepository,
                locationManager, restoreStateManager, lockUnlockAnalyticsSupervisor, tripStorage, analyticsLogger,
                config, activity as UndockView)
    }

    /**
     * The CompositeDisposable argument resolves through provideCompositeDisposable above, which
     * ties this presenter's subscriptions to the activity's maintenanceDisposables.
     */
    @Provides
    fun providePaymentPresenter(bikeRepository: BikeRepository, paymentManager: PaymentManager,
                                locationManager: LocationProvider,
                                compositeDisposable: CompositeDisposable): PaymentCallback {
        return PaymentPresenter(bikeRepository, paymentManager, locationManager, compositeDisposable, activity as PaymentView)
    }

    /**
     * Needs only the BookingRepository; the activity must implement BookingsView.
     */
    @Provides
    fun provideBookingsPresenter(bookingRepository: BookingRepository): BookingsPresenterContract {
        return BookingsPresenter(bookingRepository, activity as BookingsView)
    }

    /**
     * The presenter is exposed as IssueCategoryListener, and the activity must implement
     * IssueCategoryView.
     */
    @Provides
    fun provideIssueCategoryPresenter(restCallFactory: BikeRestClient): IssueCategoryListener {
        return IssueCategoryPresenter(restCallFactory, activity as IssueCategoryView)
    }

    /**
     * Combines the REST client, stored discount data and bike data. The activity must implement
     * DiscountCodeView.
     */
    @Provides
    fun provideDiscountCodePresenter(callFactory: BikeRestClient,
                                     discountStorage: DiscountStorage,
                                     bikeRepository: BikeRepository): DiscountCodePresenterContract {
        return DiscountCodePresenter(callFactory, discountStorage, bikeRepository, activity as DiscountCodeView)
    }

    /**
     * Returns the concrete RequestStudentMembershipPresenter type, so injection sites request the
     * class itself, not an interface.
     */
    @Provides
    fun provideRequestStudentMembershipPresenter(callFactory: BikeRestClient,
                                                 uploadFactory: ImageUploader): RequestStudentMembershipPresenter {
        return RequestStudentMembershipPresenter(callFactory, uploadFactory, activity as RequestStudentMembershipView)
    }

    /**
     * The DeepLinkHandler argument is the one built by provideDeepLinkProcessor with this module's
     * activity. The activity must implement LauncherView.
     */
    @Provides
    fun provideLauncherPresenter(genericMessageQueue: ElementQueue,
                                 bookingStorage: BookingPreferences,
                                 systemStateManager: PingService,
                                 authManager: AuthManager,
                                 deepLinkProcessor: DeepLinkHandler,
                                 config: AppConfig): LauncherContract {
        return LauncherPresenter(genericMessageQueue, bookingStorage, systemStateManager, authManager,
                deepLinkProcessor, config, activity as LauncherView)
    }

    /**
     * Supplies the TripLockPresenter that provideTripPresenter consumes. It receives
     * FeedbackContract and LocationProvider from the graph and casts the activity to
     * TripContentView, as the trip presenter does.
     */
    @Provides
    fun provideTripMarkerController(tripStorage: FeedbackContract,
                                    locationManager: LocationProvider): TripLockPresenter {
        return TripLockPresenter(tripStorage, locationManager, activity as TripContentView)
    }

}
