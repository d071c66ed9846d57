/*
 * Assembles the app's services and injects them into activities, fragments, custom views and the
 * push receiver service. Each provider is wrapped in Dagger's DoubleCheck, so the first get()
 * creates the object and every later get() returns that same object. The Builder collects the
 * module objects and initialize() chains the app-wide providers in dependency order.
 * DoubleCheck.provider makes no get() call itself. The four injector methods each return a new
 * inner injector that reads the outer providers, so app-wide objects are shared by all of them.
 * The presenters and view models cached in one ActivityInjectorImpl are shared only within that
 * injector.
 */
package dk.privifen.mobile.di;

import android.content.Context;
import android.os.Handler;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dk.privifen.mobile.GobikeApp;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.config.ElementQueue;
import dk.privifen.mobile.config.TripLoader;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.plan.ChangePlanTracker;
import dk.privifen.mobile.plan.PlanStore;
import dk.privifen.mobile.trip.TripStateTracker;
import dk.privifen.mobile.trip.TripTimestampStore;
import dk.privifen.mobile.feature.about.AboutActivity;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.auth.CredentialStore;
import dk.privifen.mobile.feature.bikedetails.BikeDetailsActivity;
import dk.privifen.mobile.feature.bikedetails.BikeDetailsActivityInjector;
import dk.privifen.mobile.feature.bikedetails.BikeDetailsPresenterContract;
import dk.privifen.mobile.feature.bikedetails.BikeDetailsReachableArea;
import dk.privifen.mobile.feature.bikedetails.BikeDetailsReachableAreaInjector;
import dk.privifen.mobile.feature.bikedetails.nfc.BikeDetailsNfcActivity;
import dk.privifen.mobile.feature.bikedetails.nfc.BikeDetailsNfcActivityBinder;
import dk.privifen.mobile.feature.bikedetails.nfc.BikeDetailsNfcPresenterContract;
import dk.privifen.mobile.feature.bikeselector.SelectAnotherBikeActivity;
import dk.privifen.mobile.feature.bikeselector.SelectAnotherBikeActivityBinder;
import dk.privifen.mobile.feature.bikeselector.SelectAnotherBikeViewModel;
import dk.privifen.mobile.feature.booking.BookingPreferences;
import dk.privifen.mobile.feature.booking.BookingsActivity;
import dk.privifen.mobile.feature.booking.BookingsActivityInjector;
import dk.privifen.mobile.feature.booking.BookingsPresenterContract;
import dk.privifen.mobile.feature.deeplink.DeepLinkActivity;
import dk.privifen.mobile.feature.deeplink.DeepLinkActivityInjector;
import dk.privifen.mobile.feature.deeplink.DeepLinkHandler;
import dk.privifen.mobile.feature.deletereason.DeleteQuestionsFragment;
import dk.privifen.mobile.feature.deletereason.DeleteQuestionsInjector;
import dk.privifen.mobile.feature.deletereason.DeleteReasonPresenter;
import dk.privifen.mobile.feature.discountcode.DiscountCodeActivity;
import dk.privifen.mobile.feature.discountcode.DiscountCodeActivityInjector;
import dk.privifen.mobile.feature.discountcode.DiscountCodePresenterContract;
import dk.privifen.mobile.feature.discountcode.DiscountStorage;
import dk.privifen.mobile.feature.faq.FaqActivity;
import dk.privifen.mobile.feature.helpscreen.NoInternetActivity;
import dk.privifen.mobile.feature.helpscreen.NoInternetActivityInjector;
import dk.privifen.mobile.feature.launcher.LauncherActivity;
import dk.privifen.mobile.feature.launcher.LauncherActivityInjector;
import dk.privifen.mobile.feature.launcher.LauncherContract;
import dk.privifen.mobile.feature.localization.LocalizationRepository;
import dk.privifen.mobile.feature.localization.LocalizationStorage;
import dk.privifen.mobile.feature.location.LocationProvider;
import dk.privifen.mobile.feature.login.LoginActivity;
import dk.privifen.mobile.feature.login.LoginActivityInjector;
import dk.privifen.mobile.feature.login.LoginViewModel;
import dk.privifen.mobile.feature.maintenance.MaintenanceActivity;
import dk.privifen.mobile.feature.maintenance.PingService;
import dk.privifen.mobile.feature.map.GoogleDirectionsRepository;
import dk.privifen.mobile.feature.map.MapFirestoreActivity;
import dk.privifen.mobile.feature.map.MapFirestoreViewModel;
import dk.privifen.mobile.feature.map.MapViewModelInjector;
import dk.privifen.mobile.feature.menu.MenuFragment;
import dk.privifen.mobile.feature.menu.MenuFragmentInjector;
import dk.privifen.mobile.feature.notifications.NotificationTopicStorage;
import dk.privifen.mobile.feature.notifications.PushReceiverService;
import dk.privifen.mobile.feature.notifications.PushReceiverServiceSetters;
import dk.privifen.mobile.feature.notifications.TopicSubscriber;
import dk.privifen.mobile.feature.payment.AttachCreditCardActivity;
import dk.privifen.mobile.feature.payment.PaymentCallback;
import dk.privifen.mobile.feature.payment.PaymentDetailsActivity;
import dk.privifen.mobile.feature.payment.PaymentDetailsInjector;
import dk.privifen.mobile.feature.payment.PaymentManager;
import dk.privifen.mobile.feature.payment.PaymentsListActivity;
import dk.privifen.mobile.feature.payment.PaymentsListInjector;
import dk.privifen.mobile.feature.payment.PaymentsListViewModel;
import dk.privifen.mobile.feature.products.ProductConfirmationActivity;
import dk.privifen.mobile.feature.products.ProductConfirmationBinder;
import dk.privifen.mobile.feature.products.ProductDetailsActivity;
import dk.privifen.mobile.feature.products.ProductDetailsBinder;
import dk.privifen.mobile.feature.products.ProductDetailsViewModel;
import dk.privifen.mobile.feature.products.ProductsActivity;
import dk.privifen.mobile.feature.products.ProductsActivityBinder;
import dk.privifen.mobile.feature.products.ProductsRepository;
import dk.privifen.mobile.feature.products.ProductsViewModel;
import dk.privifen.mobile.feature.products.SubscriptionModelFactory;
import dk.privifen.mobile.feature.profile.ChangeAddressActivity;
import dk.privifen.mobile.feature.profile.ChangeAddressInjector;
import dk.privifen.mobile.feature.profile.ChangeAddressViewModel;
import dk.privifen.mobile.feature.profile.ChangeBirthDateActivity;
import dk.privifen.mobile.feature.profile.ChangeBirthDateInjector;
import dk.privifen.mobile.feature.profile.ChangeEmailActivity;
import dk.privifen.mobile.feature.profile.ChangeEmailInjector;
import dk.privifen.mobile.feature.profile.ChangeGenderActivity;
import dk.privifen.mobile.feature.profile.ChangeGenderInjector;
import dk.privifen.mobile.feature.profile.ChangeNameActivity;
import dk.privifen.mobile.feature.profile.ChangeNameInjector;
import dk.privifen.mobile.feature.profile.ChangeNameViewModel;
import dk.privifen.mobile.feature.profile.ChangePhoneActivity;
import dk.privifen.mobile.feature.profile.ChangePhoneInjector;
import dk.privifen.mobile.feature.profile.ChangePincodeActivity;
import dk.privifen.mobile.feature.profile.ChangePincodeInjector;
import dk.privifen.mobile.feature.profile.ConfirmNewPincodeActivity;
import dk.privifen.mobile.feature.profile.ConfirmNewPincodeInjector;
import dk.privifen.mobile.feature.profile.EnterCurrentPincodeActivity;
import dk.privifen.mobile.feature.profile.EnterCurrentPincodeInjector;
import dk.privifen.mobile.feature.profile.MyProfileActivity;
import dk.privifen.mobile.feature.profile.MyProfileInjector;
import dk.privifen.mobile.feature.profile.MyProfileViewModel;
import dk.privifen.mobile.feature.profile.PincodeValidator;
import dk.privifen.mobile.feature.profile.ProfileManager;
import dk.privifen.mobile.feature.profile.RecoverPincodeActivity;
import dk.privifen.mobile.feature.profile.RecoverPincodeActivityInjector;
import dk.privifen.mobile.feature.profile.ValidatePhoneNumberActivity;
import dk.privifen.mobile.feature.profile.ValidatePhoneNumberActivityInjector;
import dk.privifen.mobile.feature.profile.delete.DeleteProfileActions;
import dk.privifen.mobile.feature.profile.delete.DeleteProfileFragmentInjector;
import dk.privifen.mobile.feature.profile.delete.EnterCurrentPincodeFragment;
import dk.privifen.mobile.feature.redirect.RedirectActivity;
import dk.privifen.mobile.feature.report.ReportFeedbackActivity;
import dk.privifen.mobile.feature.report.ReportFeedbackInjector;
import dk.privifen.mobile.feature.report.ReportSentFragment;
import dk.privifen.mobile.feature.report.feedback.FeedbackFragment;
import dk.privifen.mobile.feature.report.feedback.FeedbackFragmentInjector;
import dk.privifen.mobile.feature.report.feedback.FeedbackPresenter;
import dk.privifen.mobile.feature.report.form.ReportAttachmentHelper;
import dk.privifen.mobile.feature.report.form.ReportIssueFragment;
import dk.privifen.mobile.feature.report.form.ReportPresenter;
import dk.privifen.mobile.feature.report.issue_category.IssueCategoryActivity;
import dk.privifen.mobile.feature.report.issue_category.IssueCategoryInjector;
import dk.privifen.mobile.feature.report.issue_category.IssueCategoryListener;
import dk.privifen.mobile.feature.report.issue_type.SelectIssueTypeFragment;
import dk.privifen.mobile.feature.reservebike.ReserveBikeActivity;
import dk.privifen.mobile.feature.reservebike.ReserveBikeInjector;
import dk.privifen.mobile.feature.reservebike.ReserveBikeRepository;
import dk.privifen.mobile.feature.reservebike.ReserveBikeViewModel;
import dk.privifen.mobile.feature.signup.SignUpStep1Activity;
import dk.privifen.mobile.feature.signup.SignUpStep1ActivityInjector;
import dk.privifen.mobile.feature.signup.SignUpStep1ViewModel;
import dk.privifen.mobile.feature.signup.SignUpStep2Activity;
import dk.privifen.mobile.feature.signup.SignUpStep2ActivityInjector;
import dk.privifen.mobile.feature.signup.SignUpStep2ViewModel;
import dk.privifen.mobile.feature.student_id.RequestStudentMembershipActivity;
import dk.privifen.mobile.feature.student_id.RequestStudentMembershipInjector;
import dk.privifen.mobile.feature.student_id.RequestStudentMembershipPresenter;
import dk.privifen.mobile.feature.trip.BaseTripActivity;
import dk.privifen.mobile.feature.trip.DefaultLockCoordinator;
import dk.privifen.mobile.feature.trip.EndTripActivity;
import dk.privifen.mobile.feature.trip.EndTripActivityInjector;
import dk.privifen.mobile.feature.trip.FeedbackContract;
import dk.privifen.mobile.feature.trip.TimedUserTripCoordinator;
import dk.privifen.mobile.feature.trip.TripActivity;
import dk.privifen.mobile.feature.trip.TripActivityInjector;
import dk.privifen.mobile.feature.trip.TripBaseInjector;
import dk.privifen.mobile.feature.trip.TripLockPresenter;
import dk.privifen.mobile.feature.trip.TripView;
import dk.privifen.mobile.feature.trip.TripViewModel;
import dk.privifen.mobile.feature.trip.UserTripCoordinator;
import dk.privifen.mobile.feature.tripssummary.TripDetailsActivity;
import dk.privifen.mobile.feature.tripssummary.TripDetailsInjector;
import dk.privifen.mobile.feature.tripssummary.TripsListActivity;
import dk.privifen.mobile.feature.tripssummary.TripsListInjector;
import dk.privifen.mobile.feature.tripssummary.TripsListViewModel;
import dk.privifen.mobile.feature.undock.UndockBikeActivity;
import dk.privifen.mobile.feature.undock.UndockBikeActivityInjector;
import dk.privifen.mobile.feature.undock.UndockPresenter;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.BookingRepository;
import dk.privifen.mobile.repository.DockStationRepository;
import dk.privifen.mobile.repository.LegalLinksRepository;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.repository.TripRepository;
import dk.privifen.mobile.rest.BikeRestClient;
import dk.privifen.mobile.rest.ConnectivityMonitor;
import dk.privifen.mobile.rest.ImageUploader;
import dk.privifen.mobile.rest.LocalBroadcastSender;
import dk.privifen.mobile.rest.MapsDirectionsClient;
import dk.privifen.mobile.crypto.Crypter;
import dk.privifen.mobile.crypto.keystore.IvStorage;
import dk.privifen.mobile.security.KeyStorage;
import dk.privifen.mobile.ui.AuthManagerInjector;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.BaseDrawerActivity;
import dk.privifen.mobile.ui.ComponentInjector;
import dk.privifen.mobile.ui.FormErrorDisplay;
import dk.privifen.mobile.ui.FragmentInjector;
import dk.privifen.mobile.ui.Navigator;
import dk.privifen.mobile.ui.ViewModelInjector;
import dk.privifen.mobile.ui.widget.BatteryView;
import dk.privifen.mobile.ui.widget.BatteryViewBinder;
import dk.privifen.mobile.ui.widget.GoBikeStationDetails;
import dk.privifen.mobile.ui.widget.GoBikeStationDetailsBinder;
import dk.privifen.mobile.ui.widget.ListenerBinder;
import dk.privifen.mobile.ui.widget.PackageSelectorView;
import javax.inject.Provider;

/**
 * Implements AppComponent as a graph of memoized providers. Every provider field below is assigned
 * only inside initialize(), which runs once from the constructor, and none is reassigned
 * afterwards. As a result, every injector this component returns reads the same Provider objects.
 */
public final class AppComponentImpl implements AppComponent {
  /**
   * Root provider, built from coreModule alone. It feeds the analytics, connectivity, local
   * broadcast, AuthManager, plan store and trip timestamp store providers. Because it is wrapped
   * in DoubleCheck, all of them receive one Context object for the life of this component.
   */
  private Provider<Context> contextProvider;

  /**
   * Wired early because AppConfig takes it as input, and Navigator and the network chain follow
   * from AppConfig. The same tracker also reaches every screen through
   * FragmentInjector.injectTracker, every fragment through ViewModelInjector.injectTracker, and
   * PackageSelectorView as its listener.
   */
  private Provider<AnalyticsTracker> analyticsTrackerProvider;

  /**
   * Read only by sessionProvider and authManagerProvider, so both work with the same credential
   * store object.
   */
  private Provider<CredentialStore> credentialStoreProvider;

  /**
   * The Session is built from the credential store and is an input of bikeRestClientProvider, so
   * it must be wired before the REST client. It is also set directly on the menu fragment, several
   * profile screens, TripActivity and BaseTripActivity.
   */
  private Provider<Session> sessionProvider;

  /**
   * Configuration object built from coreModule and the analytics tracker. Navigator, the REST
   * client, the repositories, the coordinators and most presenters receive this one instance.
   */
  private Provider<AppConfig> appConfigProvider;

  /**
   * Navigator is built from AppConfig, so its line in initialize() has to follow
   * appConfigProvider. It is also an input of the connectivity monitor, which feeds the REST
   * client, so Navigator sits in the network chain as well as being the router set on every
   * screen.
   */
  private Provider<Navigator> navigatorProvider;

  /**
   * Built from the Context and Navigator providers. Its consumers are the REST client, the
   * directions client and NoInternetActivity, and all three share this one monitor.
   */
  private Provider<ConnectivityMonitor> connectivityMonitorProvider;

  private Provider<LocalBroadcastSender> localBroadcastSenderProvider;

  /**
   * Central network client. It combines the session, connectivity monitor, local broadcast sender
   * and AppConfig. In turn it feeds AuthManager, the repositories, the ping service, the
   * localization repository, the payment manager, the pincode validator and most presenters, so it
   * sits in the middle of initialize().
   */
  private Provider<BikeRestClient> bikeRestClientProvider;

  private Provider<PingService> pingServiceProvider;

  /**
   * IvStorage and KeyStorage are both built from coreModule only, and crypterProvider is their
   * only reader.
   */
  private Provider<IvStorage> ivStorageProvider;

  private Provider<KeyStorage> keyStorageProvider;

  /**
   * The Crypter is built from the IV and key storage providers; AuthManager is its only consumer
   * in this component.
   */
  private Provider<Crypter> crypterProvider;

  private Provider<NotificationTopicStorage> notificationTopicStorageProvider;

  /**
   * The TopicSubscriber is built on the topic storage above; AuthManager and BikeRepository both
   * receive this same subscriber.
   */
  private Provider<TopicSubscriber> topicSubscriberProvider;

  private Provider<LocalizationStorage> localizationStorageProvider;

  /**
   * Built from the REST client and the localization storage. AuthManager and TripActivity are its
   * consumers and share one repository instance.
   */
  private Provider<LocalizationRepository> localizationRepositoryProvider;

  /**
   * Discount storage shared by AuthManager, ProductsRepository and the discount code presenter.
   */
  private Provider<DiscountStorage> discountStorageProvider;

  /**
   * This FeedbackContract comes from coreModule. AuthManager, the undock and trip presenters,
   * LoginActivity, ReportFeedbackActivity and EndTripActivity all receive this single instance, so
   * they all work on one object.
   */
  private Provider<FeedbackContract> feedbackContractProvider;

  /**
   * AuthManager has one of the widest input lists in initialize(): twelve providers besides
   * appModule, all of which must be assigned above its line. BikeRepository, ProfileManager,
   * ProductsRepository, TripLoader and the view model factory depend on it in turn.
   */
  private Provider<AuthManager> authManagerProvider;

  /**
   * Built from the REST client, AuthManager, topic subscriber and AppConfig. TripRepository takes
   * it as input, so it is wired first.
   */
  private Provider<BikeRepository> bikeRepositoryProvider;

  /**
   * Set on every screen through FragmentInjector.injectRepository. It is also given to
   * PushReceiverService and to the view model factory.
   */
  private Provider<TripRepository> tripRepositoryProvider;

  private Provider<BookingPreferences> bookingPreferencesProvider;

  /**
   * Set on every screen through FragmentInjector.injectElementQueue and also read by the launcher
   * presenter.
   */
  private Provider<ElementQueue> elementQueueProvider;

  /**
   * BookingRepository depends on this dock station repository, which is why the dock station line
   * comes first in initialize().
   */
  private Provider<DockStationRepository> dockStationRepositoryProvider;

  private Provider<BookingRepository> bookingRepositoryProvider;

  private Provider<ReserveBikeRepository> reserveBikeRepositoryProvider;

  private Provider<LegalLinksRepository> legalLinksRepositoryProvider;

  private Provider<ProfileManager> profileManagerProvider;

  private Provider<MapsDirectionsClient> mapsDirectionsClientProvider;

  private Provider<GoogleDirectionsRepository> googleDirectionsRepositoryProvider;

  private Provider<SubscriptionModelFactory> subscriptionModelFactoryProvider;

  private Provider<PlanStore> planStoreProvider;

  private Provider<ChangePlanTracker> changePlanTrackerProvider;

  private Provider<ProductsRepository> productsRepositoryProvider;

  private Provider<LocationProvider> locationProviderProvider;

  private Provider<TripLoader> tripLoaderProvider;

  private Provider<PaymentManager> paymentManagerProvider;

  /**
   * Declared with its full package name because the type is not imported. Only the view model
   * factory reads it.
   */
  private Provider<dk.privifen.mobile.unlock.FirstUnlockStore> firstUnlockStoreProvider;

  /**
   * App-wide factory handed to every view model provider inside ActivityInjectorImpl, so each
   * screen's view model comes through this one factory instance.
   */
  private Provider<ViewModelFactoryModule.ViewModelFactory> viewModelFactoryProvider;

  /**
   * The timestamp store feeds only the TripStateTracker below. That tracker also reads analytics
   * and the location provider, and is then read by the undock presenter, the trip view and
   * EndTripActivity.
   */
  private Provider<TripTimestampStore> tripTimestampStoreProvider;

  private Provider<TripStateTracker> tripStateTrackerProvider;

  /**
   * Read only by the three coordinator providers that follow.
   */
  private Provider<GobikeApp> gobikeAppProvider;

  /**
   * Three coordinators built from storageModule with mostly the same inputs; the timed and user
   * coordinators also take the session. BaseTripActivity and the trip view each receive all three.
   */
  private Provider<DefaultLockCoordinator> defaultLockCoordinatorProvider;

  private Provider<TimedUserTripCoordinator> timedUserTripCoordinatorProvider;

  private Provider<UserTripCoordinator> userTripCoordinatorProvider;

  /**
   * Shared by the delete-profile actions, ChangePincodeActivity and EnterCurrentPincodeActivity.
   */
  private Provider<PincodeValidator> pincodeValidatorProvider;

  /**
   * Built from bikeModule only. It is used by the report issue presenter and the student
   * membership presenter.
   */
  private Provider<ImageUploader> imageUploaderProvider;

  /**
   * Private, so components are made only through Builder.build(), which has already checked or
   * defaulted every module before this runs.
   */
  private AppComponentImpl(Builder builder) {
    this.initialize(builder);
  }

  /**
   * Entry point. The returned Builder must receive the AppProvidersModule and the ApiConfigModule
   * before build(), or build() throws IllegalStateException.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns every app-wide provider in dependency order. DoubleCheck.provider makes no get() call,
   * so each wrapped object is created at its first get(), not here. The order still matters: each
   * argument is the field's value at the moment of the call. Moving a line above a provider it
   * reads would pass null in that provider's place.
   */
  private void initialize(final Builder builder) {
    // Example of the memoizing: the first contextProvider.get() asks the factory, and every later
    // get() returns that same object. DoubleCheck locks during the first creation, so concurrent
    // first calls still keep only one object.
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.coreModule));
    this.analyticsTrackerProvider =
        DoubleCheck.provider(AnalyticsLoggerFactory.create(builder.contextModule, this.contextProvider));
    this.credentialStoreProvider = DoubleCheck.provider(CredentialStoreFactory.create(builder.coreModule));
    this.sessionProvider =
        DoubleCheck.provider(AuthRepositoryFactory.create(builder.networkModule, this.credentialStoreProvider));
    // AppConfig takes the analytics tracker, which is why analyticsTrackerProvider is assigned a
    // few lines above rather than later.
    this.appConfigProvider =
        DoubleCheck.provider(ConfigFactory.create(builder.coreModule, this.analyticsTrackerProvider));
    this.navigatorProvider = DoubleCheck.provider(UiRouterFactory.create(builder.coreModule, this.appConfigProvider));
    // PreferencesFactory yields the ConnectivityMonitor from appModule, Context and Navigator.
    // Both providers must already be set, so this line follows navigatorProvider.
    this.connectivityMonitorProvider =
        DoubleCheck.provider(
            PreferencesFactory.create(builder.appModule, this.contextProvider, this.navigatorProvider));
    this.localBroadcastSenderProvider =
        DoubleCheck.provider(ContextBoundFactory.create(builder.appModule, this.contextProvider));
    // SessionFactory2 yields the BikeRestClient from bikeModule plus four providers. All four
    // fields it reads are assigned above, and all of the client's consumers are wired below.
    this.bikeRestClientProvider =
        DoubleCheck.provider(
            SessionFactory2.create(
                builder.bikeModule,
                this.sessionProvider,
                this.connectivityMonitorProvider,
                this.localBroadcastSenderProvider,
                this.appConfigProvider));
    // PingService needs only the REST client. It reaches every screen through
    // FragmentInjector.injectPingService.
    this.pingServiceProvider =
        DoubleCheck.provider(MaintenanceFactory.create(builder.appModule, this.bikeRestClientProvider));
    this.ivStorageProvider = DoubleCheck.provider(TripRepositoryFactory.create(builder.coreModule));
    this.keyStorageProvider = DoubleCheck.provider(PaymentFactory.create(builder.coreModule));
    // The Crypter needs both storage providers assigned on the two lines above.
    this.crypterProvider =
        DoubleCheck.provider(
            CheckoutFactory.create(builder.coreModule, this.ivStorageProvider, this.keyStorageProvider));
    this.notificationTopicStorageProvider = DoubleCheck.provider(NotificationsFactory2.create(builder.coreModule));
    this.topicSubscriberProvider =
        DoubleCheck.provider(
            NotificationsFactory.create(builder.appModule, this.notificationTopicStorageProvider));
    this.localizationStorageProvider = DoubleCheck.provider(LocalizationStorageFactory.create(builder.coreModule));
    // BookingFactory2 yields the LocalizationRepository from appModule, the REST client and the
    // localization storage set just above.
    this.localizationRepositoryProvider =
        DoubleCheck.provider(
            BookingFactory2.create(
                builder.appModule, this.bikeRestClientProvider, this.localizationStorageProvider));
    this.discountStorageProvider =
        DoubleCheck.provider(DiscountCodeRepositoryFactory.create(builder.coreModule));
    this.feedbackContractProvider = DoubleCheck.provider(TripManagerFactory.create(builder.coreModule));
    // Placed after every provider in its argument list; the last of them,
    // feedbackContractProvider, is set on the line just before.
    this.authManagerProvider =
        DoubleCheck.provider(
            AuthManagerFactory.create(
                builder.appModule,
                this.bikeRestClientProvider,
                this.credentialStoreProvider,
                this.crypterProvider,
                this.sessionProvider,
                this.navigatorProvider,
                this.contextProvider,
                this.topicSubscriberProvider,
                this.analyticsTrackerProvider,
                this.localizationRepositoryProvider,
                this.localizationStorageProvider,
                this.discountStorageProvider,
                this.feedbackContractProvider));
    // BikeRepository reads authManagerProvider, so it must follow the AuthManager line.
    this.bikeRepositoryProvider =
        DoubleCheck.provider(
            BikeRepositoryFactory.create(
                builder.networkModule,
                this.bikeRestClientProvider,
                this.authManagerProvider,
                this.topicSubscriberProvider,
                this.appConfigProvider));
    // TripStoreFactory builds the TripRepository and needs the bike repository, so this line comes
    // right after it.
    this.tripRepositoryProvider =
        DoubleCheck.provider(
            TripStoreFactory.create(
                builder.networkModule, this.bikeRestClientProvider, this.sessionProvider, this.bikeRepositoryProvider));
    this.bookingPreferencesProvider = DoubleCheck.provider(ProvidesBookingFactory.create(builder.coreModule));
    this.elementQueueProvider = DoubleCheck.provider(SessionFactory.create(builder.coreModule));
    // The dock station repository takes only AppConfig. The booking repository on the next line
    // takes it together with the REST client.
    this.dockStationRepositoryProvider =
        DoubleCheck.provider(ApiServiceFactory2.create(builder.networkModule, this.appConfigProvider));
    this.bookingRepositoryProvider =
        DoubleCheck.provider(
            BikeServiceFactory.create(
                builder.networkModule, this.bikeRestClientProvider, this.dockStationRepositoryProvider));
    this.reserveBikeRepositoryProvider =
        DoubleCheck.provider(ReserveBikeRepositoryFactory.create(builder.networkModule, this.bikeRestClientProvider));
    this.legalLinksRepositoryProvider =
        DoubleCheck.provider(EnergyFactory.create(builder.networkModule, this.appConfigProvider));
    this.profileManagerProvider =
        DoubleCheck.provider(
            ProfileFactory.create(builder.appModule, this.bikeRestClientProvider, this.authManagerProvider));
    this.mapsDirectionsClientProvider =
        DoubleCheck.provider(ApiClientFactory.create(builder.bikeModule, this.connectivityMonitorProvider));
    this.googleDirectionsRepositoryProvider =
        DoubleCheck.provider(MapPresenterFactory.create(builder.networkModule, this.mapsDirectionsClientProvider));
    this.subscriptionModelFactoryProvider = DoubleCheck.provider(ProductsFactory.create(builder.coreModule));
    // AuthRepositoryFactory2 yields the PlanStore from contextModule and Context.
    // ChangePlanTracker on the next line needs it together with analytics.
    this.planStoreProvider =
        DoubleCheck.provider(AuthRepositoryFactory2.create(builder.contextModule, this.contextProvider));
    this.changePlanTrackerProvider =
        DoubleCheck.provider(
            ProfileStoreFactory.create(builder.contextModule, this.analyticsTrackerProvider, this.planStoreProvider));
    // ProductsRepository reads six providers: the subscription model factory and ChangePlanTracker
    // set just above, plus AuthManager, the session, the discount storage and the REST client.
    this.productsRepositoryProvider =
        DoubleCheck.provider(
            ProductsScreenFactory.create(
                builder.networkModule,
                this.bikeRestClientProvider,
                this.subscriptionModelFactoryProvider,
                this.changePlanTrackerProvider,
                this.discountStorageProvider,
                this.sessionProvider,
                this.authManagerProvider));
    this.locationProviderProvider = DoubleCheck.provider(LocationFactory.create(builder.appModule));
    // ApiServiceFactory yields the TripLoader from the REST client, AuthManager, the bike
    // repository and the analytics tracker.
    this.tripLoaderProvider =
        DoubleCheck.provider(
            ApiServiceFactory.create(
                builder.appModule,
                this.bikeRestClientProvider,
                this.authManagerProvider,
                this.bikeRepositoryProvider,
                this.analyticsTrackerProvider));
    this.paymentManagerProvider =
        DoubleCheck.provider(PaymentManagerFactory.create(builder.appModule, this.bikeRestClientProvider));
    this.firstUnlockStoreProvider = DoubleCheck.provider(ProvidesCoreFactory.create(builder.coreModule));
    // The view model factory is wired near the end because it reads twenty providers, all assigned
    // above it. Every view model provider in ActivityInjectorImpl reads this one field, so any
    // repository passed in here must be wired above this line.
    this.viewModelFactoryProvider =
        DoubleCheck.provider(
            AppStateFactory.create(
                builder.tripModule,
                this.tripRepositoryProvider,
                this.bikeRepositoryProvider,
                this.reserveBikeRepositoryProvider,
                this.legalLinksRepositoryProvider,
                this.sessionProvider,
                this.authManagerProvider,
                this.profileManagerProvider,
                this.googleDirectionsRepositoryProvider,
                this.productsRepositoryProvider,
                this.locationProviderProvider,
                this.tripLoaderProvider,
                this.appConfigProvider,
                this.paymentManagerProvider,
                this.dockStationRepositoryProvider,
                this.bookingRepositoryProvider,
                this.bikeRestClientProvider,
                this.bookingPreferencesProvider,
                this.firstUnlockStoreProvider,
                this.changePlanTrackerProvider,
                this.analyticsTrackerProvider));
    // The TripTimestampStore is needed by the TripStateTracker on the next line, which also reads
    // the location provider wired earlier.
    this.tripTimestampStoreProvider =
        DoubleCheck.provider(SessionStoreFactory.create(builder.contextModule, this.contextProvider));
    this.tripStateTrackerProvider =
        DoubleCheck.provider(
            ProfileRepositoryFactory.create(
                builder.contextModule,
                this.analyticsTrackerProvider,
                this.tripTimestampStoreProvider,
                this.locationProviderProvider));
    // The app object comes from coreModule and is read only by the three coordinator providers
    // that follow.
    this.gobikeAppProvider = DoubleCheck.provider(ProvidesAppFactory.create(builder.coreModule));
    // The lock coordinator takes Navigator, the bike repository, AppConfig and the app object,
    // without the session. BaseTripActivity uses it as its lock coordinator.
    this.defaultLockCoordinatorProvider =
        DoubleCheck.provider(
            TripPresenterFactory.create(
                builder.storageModule,
                this.navigatorProvider,
                this.bikeRepositoryProvider,
                this.appConfigProvider,
                this.gobikeAppProvider));
    // Same inputs as the lock coordinator plus the session. BaseTripActivity receives this one as
    // its return-outside-dock coordinator.
    this.timedUserTripCoordinatorProvider =
        DoubleCheck.provider(
            BookingTripPresenterFactory.create(
                builder.storageModule,
                this.navigatorProvider,
                this.bikeRepositoryProvider,
                this.sessionProvider,
                this.appConfigProvider,
                this.gobikeAppProvider));
    // AuthTripPresenterFactory builds this one from the same inputs as the timed coordinator.
    // BaseTripActivity receives it as its return-inside-dock coordinator.
    this.userTripCoordinatorProvider =
        DoubleCheck.provider(
            AuthTripPresenterFactory.create(
                builder.storageModule,
                this.navigatorProvider,
                this.bikeRepositoryProvider,
                this.sessionProvider,
                this.appConfigProvider,
                this.gobikeAppProvider));
    // The PincodeValidator depends only on the REST client, so it can follow it anywhere in the
    // order.
    this.pincodeValidatorProvider =
        DoubleCheck.provider(PincodeValidatorFactory.create(builder.appModule, this.bikeRestClientProvider));
    // The image uploader reads no other provider, so its position is free. Nothing in the outer
    // initialize() reads it; only the inner injectors do.
    this.imageUploaderProvider = DoubleCheck.provider(ProvidesApiFactory.create(builder.bikeModule));
  }

  /**
   * Each call returns a new ScreenInjectorImpl holding the given presenterFactory. A null argument
   * fails at once in its constructor with NullPointerException from Preconditions.checkNotNull.
   */
  @Override
  public FeatureInjector featureComponent(PresenterFactory presenterFactory) {
    return new ScreenInjectorImpl(presenterFactory);
  }

  /**
   * Each call builds a new ActivityInjectorImpl and runs its initialize() at once. Presenters and
   * view models cached there are shared only by screens injected through that same injector; two
   * calls give two separate sets, while the app-wide services stay shared.
   */
  @Override
  public ActivityInjector screenComponent(PresenterModule presenterModule) {
    return new ActivityInjectorImpl(presenterModule);
  }

  /**
   * Returns a new widget injector on every call. It holds no state and takes everything from the
   * outer providers, so which instance is used makes no difference.
   */
  @Override
  public WidgetInjector widgetInjector() {
    return new WidgetInjectorImpl();
  }

  /**
   * Returns the injector for PushReceiverService. Like the widget injector, it has no state of its
   * own.
   */
  @Override
  public PushReceiverInjector dialogInjector() {
    return new ServiceInjectorImpl();
  }

  /**
   * Fragment injector bound to one PresenterFactory. It caches nothing itself: each
   * presenter-building method below calls its static provide method again every time a fragment is
   * injected, rather than drawing from a DoubleCheck field.
   */
  private final class ScreenInjectorImpl implements FeatureInjector {
    private final PresenterFactory presenterFactory;

    private ScreenInjectorImpl(PresenterFactory presenterFactory) {
      // Rejects null at construction, so the presenter builders below never pass a null factory.
      this.presenterFactory = Preconditions.checkNotNull(presenterFactory);
    }

    /**
     * Builds the DeleteProfileActions from the presenter factory, AuthManager, the REST client and
     * the pincode validator. Only EnterCurrentPincodeFragment uses it.
     */
    private DeleteProfileActions deleteProfileComponent() {
      return DeleteProfileFactory.provideDeleteProfile(presenterFactory, authManagerProvider.get(), bikeRestClientProvider.get(), pincodeValidatorProvider.get());
    }

    /**
     * ReportFactory yields the FeedbackPresenter from the presenter factory and the REST client;
     * it goes to FeedbackFragment.
     */
    private FeedbackPresenter feedbackComponent() {
      return ReportFactory.provideReport(presenterFactory, bikeRestClientProvider.get());
    }

    /**
     * ReportEditFactory yields the ReportPresenter from the REST client, image uploader, location
     * provider and analytics tracker. It reaches ReportIssueFragment through
     * ReportAttachmentHelper.setOwner.
     */
    private ReportPresenter issueComponent() {
      return ReportEditFactory.provideReportEdit(presenterFactory, bikeRestClientProvider.get(), imageUploaderProvider.get(), locationProviderProvider.get(), analyticsTrackerProvider.get());
    }

    /**
     * Returns the DeleteReasonPresenter made by FeedbackFactory from the presenter factory and the
     * REST client; DeleteQuestionsFragment is its only consumer.
     */
    private DeleteReasonPresenter reportComponent() {
      return FeedbackFactory.provideFeedback(presenterFactory, bikeRestClientProvider.get());
    }

    /**
     * Fragments here first get the same two base setters, the Navigator as coordinator and then
     * the tracker. Their own presenter comes after, and it is built during this call.
     */
    private DeleteQuestionsFragment injectDeleteQuestionsFragment(DeleteQuestionsFragment instance) {
      ViewModelInjector.injectCoordinator(instance, navigatorProvider.get());
      ViewModelInjector.injectTracker(instance, analyticsTrackerProvider.get());
      DeleteQuestionsInjector.injectPresenter(instance, reportComponent());
      return instance;
    }

    private EnterCurrentPincodeFragment injectEnterCurrentPincodeFragment(EnterCurrentPincodeFragment instance) {
      ViewModelInjector.injectCoordinator(instance, navigatorProvider.get());
      ViewModelInjector.injectTracker(instance, analyticsTrackerProvider.get());
      DeleteProfileFragmentInjector.injectPresenter(instance, deleteProfileComponent());
      return instance;
    }

    /**
     * The menu fragment gets no presenter. Instead it receives four app-wide objects directly, so
     * it sees the same AuthManager, session, bike repository and AppConfig as the screens.
     */
    private MenuFragment injectMenuFragment(MenuFragment instance) {
      ViewModelInjector.injectCoordinator(instance, navigatorProvider.get());
      ViewModelInjector.injectTracker(instance, analyticsTrackerProvider.get());
      MenuFragmentInjector.setAuthManager(instance, authManagerProvider.get());
      MenuFragmentInjector.setSessionStore(instance, sessionProvider.get());
      MenuFragmentInjector.setBikeRepository(instance, bikeRepositoryProvider.get());
      MenuFragmentInjector.setConfig(instance, appConfigProvider.get());
      return instance;
    }

    private FeedbackFragment injectFeedbackFragment(FeedbackFragment instance) {
      ViewModelInjector.injectCoordinator(instance, navigatorProvider.get());
      ViewModelInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FeedbackFragmentInjector.injectPresenter(instance, feedbackComponent());
      return instance;
    }

    /**
     * The report presenter is created fresh by issueComponent() on each call and handed over
     * through ReportAttachmentHelper.setOwner.
     */
    private ReportIssueFragment injectReportIssueFragment(ReportIssueFragment instance) {
      ViewModelInjector.injectCoordinator(instance, navigatorProvider.get());
      ViewModelInjector.injectTracker(instance, analyticsTrackerProvider.get());
      ReportAttachmentHelper.setOwner(instance, issueComponent());
      return instance;
    }

    /**
     * ReportSentFragment and SelectIssueTypeFragment receive only the coordinator and the tracker,
     * with no presenter.
     */
    private ReportSentFragment injectReportSentFragment(ReportSentFragment instance) {
      ViewModelInjector.injectCoordinator(instance, navigatorProvider.get());
      ViewModelInjector.injectTracker(instance, analyticsTrackerProvider.get());
      return instance;
    }

    private SelectIssueTypeFragment injectSelectIssueTypeFragment(SelectIssueTypeFragment instance) {
      ViewModelInjector.injectCoordinator(instance, navigatorProvider.get());
      ViewModelInjector.injectTracker(instance, analyticsTrackerProvider.get());
      return instance;
    }

    /**
     * The public overloads return nothing. Each forwards to its private helper and drops the
     * return value, which is the same object passed in.
     */
    @Override
    public void inject(MenuFragment menuFragment) {
      injectMenuFragment(menuFragment);
    }

    @Override
    public void inject(DeleteQuestionsFragment deleteReason) {
      injectDeleteQuestionsFragment(deleteReason);
    }

    @Override
    public void inject(EnterCurrentPincodeFragment enterPin) {
      injectEnterCurrentPincodeFragment(enterPin);
    }

    @Override
    public void inject(ReportSentFragment reportSent) {
      injectReportSentFragment(reportSent);
    }

    @Override
    public void inject(FeedbackFragment reportFeedback) {
      injectFeedbackFragment(reportFeedback);
    }

    @Override
    public void inject(ReportIssueFragment reportIssueTemp) {
      injectReportIssueFragment(reportIssueTemp);
    }

    @Override
    public void inject(SelectIssueTypeFragment reportTempFragment) {
      injectSelectIssueTypeFragment(reportTempFragment);
    }
  }

  /**
   * Activity injector whose presenters and view models are cached per injector instance. Its
   * provider fields are DoubleCheck-wrapped like the outer ones, so within one injector a second
   * activity of the same type receives the same presenter object as the first.
   */
  private final class ActivityInjectorImpl implements ActivityInjector {
    /**
     * Module from which the BaseActivity, Handler, CompositeDisposable and FormErrorDisplay
     * providers and every presenter factory in initialize() are built.
     */
    private final PresenterModule presenterModule;

    private Provider<BookingsPresenterContract> bookingsPresenterProvider;

    private Provider<DiscountCodePresenterContract> discountCodePresenterProvider;

    /**
     * One BaseActivity per injector, produced from presenterModule. Every view model provider and
     * the deep link handler read it, so they all act for the same activity.
     */
    private Provider<BaseActivity> baseActivityProvider;

    private Provider<PaymentsListViewModel> paymentsListViewModelProvider;

    /**
     * One RxJava CompositeDisposable per injector; the PaymentCallback provider is its only reader
     * here.
     */
    private Provider<io.reactivex.disposables.CompositeDisposable> clientProvider;

    private Provider<PaymentCallback> paymentCallbackProvider;

    private Provider<BikeDetailsPresenterContract> bikeDetailsPresenterProvider;

    private Provider<SelectAnotherBikeViewModel> selectAnotherBikeViewModelProvider;

    private Provider<DeepLinkHandler> deepLinkHandlerProvider;

    private Provider<LauncherContract> launcherContractProvider;

    private Provider<LoginViewModel> loginViewModelProvider;

    private Provider<ReserveBikeViewModel> reserveBikeViewModelProvider;

    private Provider<SignUpStep1ViewModel> signUpStep1ViewModelProvider;

    private Provider<FormErrorDisplay> formErrorDisplayProvider;

    private Provider<SignUpStep2ViewModel> signUpStep2ViewModelProvider;

    private Provider<UndockPresenter> undockPresenterProvider;

    private Provider<MapFirestoreViewModel> mapFirestoreViewModelProvider;

    private Provider<TripLockPresenter> tripLockPresenterProvider;

    private Provider<TripView> tripViewProvider;

    private Provider<TripViewModel> tripViewModelProvider;

    /**
     * Android Handler from presenterModule, set only on TripActivity.
     */
    private Provider<Handler> handlerProvider;

    private Provider<TripsListViewModel> tripsListViewModelProvider;

    private Provider<ProductsViewModel> productsViewModelProvider;

    private Provider<ProductDetailsViewModel> productDetailsViewModelProvider;

    private Provider<MyProfileViewModel> myProfileViewModelProvider;

    private Provider<ChangeNameViewModel> changeNameViewModelProvider;

    private Provider<ChangeAddressViewModel> changeAddressViewModelProvider;

    private Provider<IssueCategoryListener> issueCategoryListenerProvider;

    private Provider<BikeDetailsNfcPresenterContract> bikeDetailsNfcPresenterProvider;

    private Provider<RequestStudentMembershipPresenter> requestStudentMembershipPresenterProvider;

    /**
     * Created in the constructor before initialize(), because the view model providers read this
     * field while being wired. If initialize() ran first, they would be given null.
     */
    private final ViewModelObtainer viewModelObtainer;

    private ActivityInjectorImpl(PresenterModule presenterModuleParam) {
      this.presenterModule = Preconditions.checkNotNull(presenterModuleParam);
      this.viewModelObtainer = new ViewModelObtainer();
      // Must run after both fields above are set, since initialize() reads presenterModule and
      // viewModelObtainer.
      initialize();
    }

    /**
     * Wires the per-injector providers. Names such as bookingRepositoryProvider that this class
     * does not declare resolve to the outer component's fields, so these presenters are built on
     * the app-wide singletons. The ordering rule is the same as in the outer initialize():
     * clientProvider, deepLinkHandlerProvider and tripLockPresenterProvider are set before the
     * lines that read them.
     */
    private void initialize() {
      // The bookings presenter needs only the booking repository.
      this.bookingsPresenterProvider =
          DoubleCheck.provider(BookingFactory.create(presenterModule, bookingRepositoryProvider));
      // The discount code presenter reads the REST client, the discount storage and the bike
      // repository.
      this.discountCodePresenterProvider =
          DoubleCheck.provider(
              DiscountCodeFactory.create(
                  presenterModule, bikeRestClientProvider, discountStorageProvider, bikeRepositoryProvider));
      this.baseActivityProvider = DoubleCheck.provider(ProvidesUiFactory.create(presenterModule));
      // Pattern shared by every view model provider here: the injector's ViewModelObtainer, this
      // injector's BaseActivity provider and the outer view model factory. Only the factory class
      // differs, so adding a view model takes a field, one such line and a setter call in the
      // matching inject helper.
      this.paymentsListViewModelProvider =
          DoubleCheck.provider(
              PaymentsListViewModelFactory.create(
                  viewModelObtainer, baseActivityProvider, AppComponentImpl.this.viewModelFactoryProvider));
      this.clientProvider = DoubleCheck.provider(ClientFactory.create(presenterModule));
      // Needs clientProvider from the line above plus the bike repository, payment manager and
      // location provider. BikeDetailsActivity and BikeDetailsNfcActivity injected through one
      // injector receive this same callback.
      this.paymentCallbackProvider =
          DoubleCheck.provider(
              PaymentServiceFactory.create(
                  presenterModule,
                  bikeRepositoryProvider,
                  paymentManagerProvider,
                  locationProviderProvider,
                  clientProvider));
      // The bike details presenter reads seven app-wide providers; BikeDetailsActivity is its
      // consumer.
      this.bikeDetailsPresenterProvider =
          DoubleCheck.provider(
              BikeDetailsFactory.create(
                  presenterModule,
                  authManagerProvider,
                  sessionProvider,
                  bikeRepositoryProvider,
                  dockStationRepositoryProvider,
                  bikeRestClientProvider,
                  appConfigProvider,
                  analyticsTrackerProvider));
      this.selectAnotherBikeViewModelProvider =
          DoubleCheck.provider(
              SelectAnotherBikeViewModelFactory.create(
                  viewModelObtainer, baseActivityProvider, AppComponentImpl.this.viewModelFactoryProvider));
      // The deep link handler reads Navigator and this injector's BaseActivity. It is set before
      // the launcher line because the launcher presenter takes this provider as input.
      this.deepLinkHandlerProvider =
          DoubleCheck.provider(DeepLinkFactory.create(presenterModule, navigatorProvider, baseActivityProvider));
      // The launcher presenter combines the element queue, booking preferences, ping service,
      // AuthManager, the deep link handler provider above and AppConfig. That is the same handler
      // provider DeepLinkActivity draws from.
      this.launcherContractProvider =
          DoubleCheck.provider(
              LauncherFactory.create(
                  presenterModule,
                  elementQueueProvider,
                  bookingPreferencesProvider,
                  pingServiceProvider,
                  authManagerProvider,
                  deepLinkHandlerProvider,
                  appConfigProvider));
      this.loginViewModelProvider =
          DoubleCheck.provider(
              LoginViewModelFactory.create(
                  viewModelObtainer, baseActivityProvider, AppComponentImpl.this.viewModelFactoryProvider));
      this.reserveBikeViewModelProvider =
          DoubleCheck.provider(
              ReserveBikeViewModelFactory.create(
                  viewModelObtainer, baseActivityProvider, AppComponentImpl.this.viewModelFactoryProvider));
      this.signUpStep1ViewModelProvider =
          DoubleCheck.provider(
              SignUpStep1ViewModelFactory.create(
                  viewModelObtainer, baseActivityProvider, AppComponentImpl.this.viewModelFactoryProvider));
      // FormErrorDisplay from presenterModule, shared within this injector by the profile edit
      // screens and both sign-up steps. The sign-up injectors set it through a method named
      // injectNavigator.
      this.formErrorDisplayProvider = DoubleCheck.provider(UiComponentFactory.create(presenterModule));
      this.signUpStep2ViewModelProvider =
          DoubleCheck.provider(
              SignUpStep2ViewModelFactory.create(
                  viewModelObtainer, baseActivityProvider, AppComponentImpl.this.viewModelFactoryProvider));
      // The undock presenter reads ten app-wide providers, including the TripStateTracker and the
      // FeedbackContract, and goes only to UndockBikeActivity.
      this.undockPresenterProvider =
          DoubleCheck.provider(
              UndockFactory.create(
                  presenterModule,
                  bikeRepositoryProvider,
                  dockStationRepositoryProvider,
                  bookingRepositoryProvider,
                  sessionProvider,
                  locationProviderProvider,
                  tripLoaderProvider,
                  tripStateTrackerProvider,
                  feedbackContractProvider,
                  analyticsTrackerProvider,
                  appConfigProvider));
      // The map view model. Within one injector, MapFirestoreActivity and BikeDetailsReachableArea
      // receive the same instance.
      this.mapFirestoreViewModelProvider =
          DoubleCheck.provider(
              MapFirestoreViewModelFactory.create(
                  viewModelObtainer, baseActivityProvider, AppComponentImpl.this.viewModelFactoryProvider));
      // The trip lock presenter is built from the FeedbackContract and the location provider. It
      // must be assigned before tripViewProvider, which takes it as an argument.
      this.tripLockPresenterProvider =
          DoubleCheck.provider(
              TripFactory.create(presenterModule, feedbackContractProvider, locationProviderProvider));
      // TripView reads thirteen providers, among them the lock presenter above and all three outer
      // coordinators. It is set only on TripActivity.
      this.tripViewProvider =
          DoubleCheck.provider(
              TripFactory2.create(
                  presenterModule,
                  sessionProvider,
                  bikeRepositoryProvider,
                  locationProviderProvider,
                  tripLoaderProvider,
                  dockStationRepositoryProvider,
                  tripLockPresenterProvider,
                  feedbackContractProvider,
                  tripStateTrackerProvider,
                  defaultLockCoordinatorProvider,
                  timedUserTripCoordinatorProvider,
                  userTripCoordinatorProvider,
                  appConfigProvider,
                  analyticsTrackerProvider));
      // The trip view model, shared by EndTripActivity and TripActivity when both are injected
      // through one injector.
      this.tripViewModelProvider =
          DoubleCheck.provider(
              TripViewModelFactory.create(
                  viewModelObtainer, baseActivityProvider, AppComponentImpl.this.viewModelFactoryProvider));
      this.handlerProvider = DoubleCheck.provider(HandlerFactory.create(presenterModule));
      this.tripsListViewModelProvider =
          DoubleCheck.provider(
              TripsListViewModelFactory.create(
                  viewModelObtainer, baseActivityProvider, AppComponentImpl.this.viewModelFactoryProvider));
      this.productsViewModelProvider =
          DoubleCheck.provider(
              ProductsViewModelFactory.create(
                  viewModelObtainer, baseActivityProvider, AppComponentImpl.this.viewModelFactoryProvider));
      this.productDetailsViewModelProvider =
          DoubleCheck.provider(
              ProductDetailsViewModelFactory.create(
                  viewModelObtainer, baseActivityProvider, AppComponentImpl.this.viewModelFactoryProvider));
      this.myProfileViewModelProvider =
          DoubleCheck.provider(
              MyProfileViewModelFactory.create(
                  viewModelObtainer, baseActivityProvider, AppComponentImpl.this.viewModelFactoryProvider));
      this.changeNameViewModelProvider =
          DoubleCheck.provider(
              ChangeNameViewModelFactory.create(
                  viewModelObtainer, baseActivityProvider, AppComponentImpl.this.viewModelFactoryProvider));
      this.changeAddressViewModelProvider =
          DoubleCheck.provider(
              ChangeAddressViewModelFactory.create(
                  viewModelObtainer, baseActivityProvider, AppComponentImpl.this.viewModelFactoryProvider));
      // The issue category listener is built from the REST client, and IssueCategoryActivity
      // receives it.
      this.issueCategoryListenerProvider =
          DoubleCheck.provider(IssueCategoryFactory.create(presenterModule, bikeRestClientProvider));
      // The NFC bike details presenter reads six app-wide providers, including TripLoader, and
      // goes to BikeDetailsNfcActivity.
      this.bikeDetailsNfcPresenterProvider =
          DoubleCheck.provider(
              BikeNfcFactory.create(
                  presenterModule,
                  authManagerProvider,
                  bikeRepositoryProvider,
                  tripLoaderProvider,
                  bikeRestClientProvider,
                  appConfigProvider,
                  analyticsTrackerProvider));
      // The student membership presenter takes the REST client and the image uploader, the same
      // uploader the report issue presenter uses.
      this.requestStudentMembershipPresenterProvider =
          DoubleCheck.provider(
              RequestStudentMembershipPresenterFactory.create(
                  presenterModule, bikeRestClientProvider, imageUploaderProvider));
    }

    /**
     * Each public overload forwards to a private helper of the matching type. Java picks the
     * overload from the argument's static type at compile time, so callers must pass a reference
     * typed as the concrete screen class for its specific setters to run.
     */
    @Override
    public void inject(AboutActivity aboutActivity) {
      injectAboutActivity(aboutActivity);
    }

    @Override
    public void inject(BikeDetailsActivity bikeDetailsActivity) {
      injectBikeDetailsActivity(bikeDetailsActivity);
    }

    @Override
    public void inject(BikeDetailsReachableArea bikeDetailsMap) {
      injectBikeDetailsReachableArea(bikeDetailsMap);
    }

    @Override
    public void inject(BikeDetailsNfcActivity bikeDetailsNfcActivity) {
      injectBikeDetailsNfcActivity(bikeDetailsNfcActivity);
    }

    @Override
    public void inject(SelectAnotherBikeActivity selectAnotherBikeActivity) {
      injectSelectAnotherBikeActivity(selectAnotherBikeActivity);
    }

    @Override
    public void inject(BookingsActivity bookingsActivity) {
      injectBookingsActivity(bookingsActivity);
    }

    @Override
    public void inject(DeepLinkActivity deepLinkActivity) {
      injectDeepLinkActivity(deepLinkActivity);
    }

    @Override
    public void inject(DiscountCodeActivity discountCodeActivity) {
      injectDiscountCodeActivity(discountCodeActivity);
    }

    @Override
    public void inject(FaqActivity faqActivity) {
      injectFaqActivity(faqActivity);
    }

    @Override
    public void inject(NoInternetActivity noInternetActivity) {
      injectNoInternetActivity(noInternetActivity);
    }

    @Override
    public void inject(LauncherActivity launcherActivity) {
      injectLauncherActivity(launcherActivity);
    }

    @Override
    public void inject(LoginActivity loginActivity) {
      injectLoginActivity(loginActivity);
    }

    @Override
    public void inject(MaintenanceActivity maintenanceActivity) {
      injectMaintenanceActivity(maintenanceActivity);
    }

    @Override
    public void inject(MapFirestoreActivity mapFirestoreActivity) {
      injectMapFirestoreActivity(mapFirestoreActivity);
    }

    @Override
    public void inject(AttachCreditCardActivity attachCreditCardActivity) {
      injectAttachCreditCardActivity(attachCreditCardActivity);
    }

    @Override
    public void inject(PaymentDetailsActivity paymentDetailsActivity) {
      injectPaymentDetailsActivity(paymentDetailsActivity);
    }

    @Override
    public void inject(PaymentsListActivity paymentsListActivity) {
      injectPaymentsListActivity(paymentsListActivity);
    }

    @Override
    public void inject(ProductConfirmationActivity productsActivity) {
      injectProductConfirmationActivity(productsActivity);
    }

    @Override
    public void inject(ProductDetailsActivity productDetailsActivity) {
      injectProductDetailsActivity(productDetailsActivity);
    }

    @Override
    public void inject(ProductsActivity productsActivity) {
      injectProductsActivity(productsActivity);
    }

    @Override
    public void inject(ChangeAddressActivity changeAddressActivity) {
      injectChangeAddressActivity(changeAddressActivity);
    }

    @Override
    public void inject(ChangeBirthDateActivity changeBirthDateActivity) {
      injectChangeBirthDateActivity(changeBirthDateActivity);
    }

    @Override
    public void inject(ChangeEmailActivity changeEmailActivity) {
      injectChangeEmailActivity(changeEmailActivity);
    }

    @Override
    public void inject(ChangeGenderActivity changeGenderActivity) {
      injectChangeGenderActivity(changeGenderActivity);
    }

    @Override
    public void inject(ChangeNameActivity changeNameActivity) {
      injectChangeNameActivity(changeNameActivity);
    }

    @Override
    public void inject(ChangePhoneActivity changePhoneActivity) {
      injectChangePhoneActivity(changePhoneActivity);
    }

    @Override
    public void inject(ChangePincodeActivity changePincodeActivity) {
      injectChangePincodeActivity(changePincodeActivity);
    }

    @Override
    public void inject(ConfirmNewPincodeActivity confirmNewPincodeActivity) {
      injectConfirmNewPincodeActivity(confirmNewPincodeActivity);
    }

    @Override
    public void inject(EnterCurrentPincodeActivity enterCurrentPincodeActivity) {
      injectEnterCurrentPincodeActivity(enterCurrentPincodeActivity);
    }

    @Override
    public void inject(MyProfileActivity myProfileActivity) {
      injectMyProfileActivity(myProfileActivity);
    }

    @Override
    public void inject(RecoverPincodeActivity recoverPincodeActivity) {
      injectRecoverPincodeActivity(recoverPincodeActivity);
    }

    @Override
    public void inject(ValidatePhoneNumberActivity validatePhoneNumberActivity) {
      injectValidatePhoneNumberActivity(validatePhoneNumberActivity);
    }

    @Override
    public void inject(RedirectActivity redirectActivity) {
      injectRedirectActivity(redirectActivity);
    }

    @Override
    public void inject(ReportFeedbackActivity reportFeedbackActivity) {
      injectReportFeedbackActivity(reportFeedbackActivity);
    }

    @Override
    public void inject(IssueCategoryActivity reportIssueActivity) {
      injectIssueCategoryActivity(reportIssueActivity);
    }

    @Override
    public void inject(ReserveBikeActivity reserveBikeActivity) {
      injectReserveBikeActivity(reserveBikeActivity);
    }

    @Override
    public void inject(SignUpStep1Activity signUpStep1Activity) {
      injectSignUpStep1Activity(signUpStep1Activity);
    }

    @Override
    public void inject(SignUpStep2Activity signUpStep2Activity) {
      injectSignUpStep2Activity(signUpStep2Activity);
    }

    @Override
    public void inject(RequestStudentMembershipActivity requestStudentMembershipActivity) {
      injectRequestStudentMembershipActivity(requestStudentMembershipActivity);
    }

    @Override
    public void inject(EndTripActivity endTripActivity) {
      injectEndTripActivity(endTripActivity);
    }

    @Override
    public void inject(TripActivity tripActivity) {
      injectTripActivity(tripActivity);
    }

    @Override
    public void inject(BaseTripActivity baseTripActivity) {
      injectBaseTripActivity(baseTripActivity);
    }

    @Override
    public void inject(TripDetailsActivity tripDetailsActivity) {
      injectTripDetailsActivity(tripDetailsActivity);
    }

    @Override
    public void inject(TripsListActivity tripsListActivity) {
      injectTripsListActivity(tripsListActivity);
    }

    @Override
    public void inject(UndockBikeActivity undockActivity) {
      injectUndockBikeActivity(undockActivity);
    }

    /**
     * Overload for a plain BaseActivity, which gives only the seven base setters. A screen passed
     * through a variable declared as BaseActivity lands here even if it is one of the types above,
     * and then misses its screen-specific setters.
     */
    @Override
    public void inject(BaseActivity baseActivity) {
      injectBaseActivity(baseActivity);
    }

    /**
     * BaseDrawerActivity gets the base setters plus AuthManager.
     */
    @Override
    public void inject(BaseDrawerActivity baseActivity) {
      injectBaseDrawerActivity(baseActivity);
    }

    /**
     * The seven FragmentInjector calls at the top of each helper are the base every screen gets:
     * analytics tracker, ping service, Navigator as router, trip repository, booking preferences,
     * AppConfig as settings and element queue. All are app-wide, so each get() returns the same
     * object for every screen. AboutActivity gets nothing beyond this base.
     */
    private AboutActivity injectAboutActivity(AboutActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      return instance;
    }

    /**
     * After the base, it gets the payment callback and the bike details presenter, both cached in
     * this injector.
     */
    private BikeDetailsActivity injectBikeDetailsActivity(BikeDetailsActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      BikeDetailsActivityInjector.injectPaymentCallback(instance, paymentCallbackProvider.get());
      BikeDetailsActivityInjector.injectPresenter(instance, bikeDetailsPresenterProvider.get());
      return instance;
    }

    /**
     * Besides the base, it gets the bike repository and the map view model it shares with
     * MapFirestoreActivity on the same injector.
     */
    private BikeDetailsReachableArea injectBikeDetailsReachableArea(
        BikeDetailsReachableArea instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      BikeDetailsReachableAreaInjector.injectBikeRepository(instance, bikeRepositoryProvider.get());
      BikeDetailsReachableAreaInjector.injectMapModel(instance, mapFirestoreViewModelProvider.get());
      return instance;
    }

    /**
     * After the base, BikeDetailsNfcActivityBinder sets the same PaymentCallback that
     * BikeDetailsActivity receives, then the NFC presenter.
     */
    private BikeDetailsNfcActivity injectBikeDetailsNfcActivity(
        BikeDetailsNfcActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      BikeDetailsNfcActivityBinder.setPaymentHandler(instance, paymentCallbackProvider.get());
      BikeDetailsNfcActivityBinder.setPresenter(instance, bikeDetailsNfcPresenterProvider.get());
      return instance;
    }

    /**
     * Its view model comes from the per-injector cache, so a second injection through the same
     * injector gets the same view model.
     */
    private SelectAnotherBikeActivity injectSelectAnotherBikeActivity(
        SelectAnotherBikeActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      SelectAnotherBikeActivityBinder.setViewModel(instance, selectAnotherBikeViewModelProvider.get());
      return instance;
    }

    /**
     * The bookings presenter is cached per injector and built only from the booking repository.
     */
    private BookingsActivity injectBookingsActivity(BookingsActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      BookingsActivityInjector.injectPresenter(instance, bookingsPresenterProvider.get());
      return instance;
    }

    /**
     * The deep link screen receives the handler as its processor; the launcher presenter on the
     * same injector holds the handler's provider.
     */
    private DeepLinkActivity injectDeepLinkActivity(DeepLinkActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      DeepLinkActivityInjector.injectProcessor(instance, deepLinkHandlerProvider.get());
      return instance;
    }

    /**
     * The discount code presenter is cached per injector and reads the app-wide discount storage.
     */
    private DiscountCodeActivity injectDiscountCodeActivity(DiscountCodeActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      DiscountCodeActivityInjector.injectPresenter(instance, discountCodePresenterProvider.get());
      return instance;
    }

    /**
     * The FAQ screen gets only the base setters.
     */
    private FaqActivity injectFaqActivity(FaqActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      return instance;
    }

    /**
     * After the base, it gets the app-wide ConnectivityMonitor, the same one the REST client and
     * the directions client hold.
     */
    private NoInternetActivity injectNoInternetActivity(NoInternetActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      NoInternetActivityInjector.injectConnectivityStateManager(instance, connectivityMonitorProvider.get());
      return instance;
    }

    /**
     * The launcher presenter is created at the get() here, which is also the first point where the
     * deep link handler provider it holds can be used.
     */
    private LauncherActivity injectLauncherActivity(LauncherActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      LauncherActivityInjector.injectPresenter(instance, launcherContractProvider.get());
      return instance;
    }

    /**
     * The login screen gets AuthManager, the FeedbackContract through setTripManager, and the
     * login view model.
     */
    private LoginActivity injectLoginActivity(LoginActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      LoginActivityInjector.setAuthManager(instance, authManagerProvider.get());
      LoginActivityInjector.setTripManager(instance, feedbackContractProvider.get());
      LoginActivityInjector.setViewModel(instance, loginViewModelProvider.get());
      return instance;
    }

    /**
     * The maintenance screen gets only the base setters.
     */
    private MaintenanceActivity injectMaintenanceActivity(MaintenanceActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      return instance;
    }

    /**
     * The map screen also gets AuthManager through AuthManagerInjector and the location provider
     * through ComponentInjector, the same two helpers TripActivity uses, before its view model.
     */
    private MapFirestoreActivity injectMapFirestoreActivity(MapFirestoreActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      AuthManagerInjector.setAuthManager(instance, authManagerProvider.get());
      ComponentInjector.injectDependency(instance, locationProviderProvider.get());
      MapViewModelInjector.injectViewModel(instance, mapFirestoreViewModelProvider.get());
      return instance;
    }

    /**
     * The credit card screen gets only the base setters.
     */
    private AttachCreditCardActivity injectAttachCreditCardActivity(
        AttachCreditCardActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      return instance;
    }

    /**
     * The payment details screen gets the app-wide PaymentManager directly.
     */
    private PaymentDetailsActivity injectPaymentDetailsActivity(PaymentDetailsActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      PaymentDetailsInjector.injectPaymentManager(instance, paymentManagerProvider.get());
      return instance;
    }

    /**
     * The payments list view model comes from the per-injector cache.
     */
    private PaymentsListActivity injectPaymentsListActivity(PaymentsListActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      PaymentsListInjector.injectViewModel(instance, paymentsListViewModelProvider.get());
      return instance;
    }

    /**
     * ProductConfirmationBinder.injectPaymentViewModel is given the app-wide PaymentManager, not a
     * view model from this injector.
     */
    private ProductConfirmationActivity injectProductConfirmationActivity(
        ProductConfirmationActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      ProductConfirmationBinder.injectPaymentViewModel(instance, paymentManagerProvider.get());
      return instance;
    }

    /**
     * The product details view model comes from the per-injector cache.
     */
    private ProductDetailsActivity injectProductDetailsActivity(ProductDetailsActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      ProductDetailsBinder.injectViewModel(instance, productDetailsViewModelProvider.get());
      return instance;
    }

    /**
     * The products view model comes from the per-injector cache; it is a different provider from
     * the product details one above.
     */
    private ProductsActivity injectProductsActivity(ProductsActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      ProductsActivityBinder.injectViewModel(instance, productsViewModelProvider.get());
      return instance;
    }

    /**
     * The profile edit screens share one shape: the base, then some of view model,
     * FormErrorDisplay, session and ProfileManager. ChangeAddress takes the view model, the error
     * display and the session.
     */
    private ChangeAddressActivity injectChangeAddressActivity(ChangeAddressActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      ChangeAddressInjector.injectViewModel(instance, changeAddressViewModelProvider.get());
      ChangeAddressInjector.injectResponseErrorManager(instance, formErrorDisplayProvider.get());
      ChangeAddressInjector.injectSessionStore(instance, sessionProvider.get());
      return instance;
    }

    /**
     * The birth date screen takes the error display, the session and ProfileManager, and no view
     * model.
     */
    private ChangeBirthDateActivity injectChangeBirthDateActivity(
        ChangeBirthDateActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      ChangeBirthDateInjector.injectResponseErrorManager(instance, formErrorDisplayProvider.get());
      ChangeBirthDateInjector.injectSessionStore(instance, sessionProvider.get());
      ChangeBirthDateInjector.injectProfileManager(instance, profileManagerProvider.get());
      return instance;
    }

    /**
     * The email screen takes ProfileManager and the error display only.
     */
    private ChangeEmailActivity injectChangeEmailActivity(ChangeEmailActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      ChangeEmailInjector.injectProfileManager(instance, profileManagerProvider.get());
      ChangeEmailInjector.injectResponseErrorManager(instance, formErrorDisplayProvider.get());
      return instance;
    }

    /**
     * The gender screen takes the same three extras as the birth date screen.
     */
    private ChangeGenderActivity injectChangeGenderActivity(ChangeGenderActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      ChangeGenderInjector.injectResponseErrorManager(instance, formErrorDisplayProvider.get());
      ChangeGenderInjector.injectSessionStore(instance, sessionProvider.get());
      ChangeGenderInjector.injectProfileManager(instance, profileManagerProvider.get());
      return instance;
    }

    /**
     * The name screen takes its view model, the error display and the session, like ChangeAddress.
     */
    private ChangeNameActivity injectChangeNameActivity(ChangeNameActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      ChangeNameInjector.injectViewModel(instance, changeNameViewModelProvider.get());
      ChangeNameInjector.injectResponseErrorManager(instance, formErrorDisplayProvider.get());
      ChangeNameInjector.injectSessionStore(instance, sessionProvider.get());
      return instance;
    }

    /**
     * The phone screen takes ProfileManager and the error display, like the email screen.
     */
    private ChangePhoneActivity injectChangePhoneActivity(ChangePhoneActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      ChangePhoneInjector.injectProfileManager(instance, profileManagerProvider.get());
      ChangePhoneInjector.injectResponseErrorManager(instance, formErrorDisplayProvider.get());
      return instance;
    }

    /**
     * Change pincode uses the app-wide PincodeValidator, the same one the delete-profile flow and
     * EnterCurrentPincodeActivity use.
     */
    private ChangePincodeActivity injectChangePincodeActivity(ChangePincodeActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      ChangePincodeInjector.injectPincodeValidator(instance, pincodeValidatorProvider.get());
      ChangePincodeInjector.injectResponseErrorManager(instance, formErrorDisplayProvider.get());
      return instance;
    }

    /**
     * Confirming a new pincode goes through ProfileManager, not the validator.
     */
    private ConfirmNewPincodeActivity injectConfirmNewPincodeActivity(
        ConfirmNewPincodeActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      ConfirmNewPincodeInjector.injectProfileManager(instance, profileManagerProvider.get());
      ConfirmNewPincodeInjector.injectResponseErrorManager(instance, formErrorDisplayProvider.get());
      return instance;
    }

    /**
     * After the base, it gets the validator and AuthManager, but no error display.
     */
    private EnterCurrentPincodeActivity injectEnterCurrentPincodeActivity(
        EnterCurrentPincodeActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      EnterCurrentPincodeInjector.injectPincodeValidator(instance, pincodeValidatorProvider.get());
      EnterCurrentPincodeInjector.injectAuthManager(instance, authManagerProvider.get());
      return instance;
    }

    /**
     * My profile gets only its view model after the base.
     */
    private MyProfileActivity injectMyProfileActivity(MyProfileActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      MyProfileInjector.injectViewModel(instance, myProfileViewModelProvider.get());
      return instance;
    }

    /**
     * Pincode recovery uses ProfileManager and the error display.
     */
    private RecoverPincodeActivity injectRecoverPincodeActivity(RecoverPincodeActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      RecoverPincodeActivityInjector.injectProfileManager(instance, profileManagerProvider.get());
      RecoverPincodeActivityInjector.injectResponseErrorManager(instance, formErrorDisplayProvider.get());
      return instance;
    }

    /**
     * Phone validation gets AuthManager, ProfileManager and the error display.
     */
    private ValidatePhoneNumberActivity injectValidatePhoneNumberActivity(
        ValidatePhoneNumberActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      ValidatePhoneNumberActivityInjector.injectAuthManager(instance, authManagerProvider.get());
      ValidatePhoneNumberActivityInjector.injectProfileManager(instance, profileManagerProvider.get());
      ValidatePhoneNumberActivityInjector.injectResponseErrorManager(instance, formErrorDisplayProvider.get());
      return instance;
    }

    /**
     * The redirect screen gets only the base setters.
     */
    private RedirectActivity injectRedirectActivity(RedirectActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      return instance;
    }

    /**
     * ReportFeedbackInjector.injectTripStorage receives the FeedbackContract.
     */
    private ReportFeedbackActivity injectReportFeedbackActivity(ReportFeedbackActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      ReportFeedbackInjector.injectTripStorage(instance, feedbackContractProvider.get());
      return instance;
    }

    /**
     * Its listener is cached per injector and built from the REST client.
     */
    private IssueCategoryActivity injectIssueCategoryActivity(IssueCategoryActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      IssueCategoryInjector.injectListener(instance, issueCategoryListenerProvider.get());
      return instance;
    }

    /**
     * Reserve bike gets AuthManager and its view model from the per-injector cache.
     */
    private ReserveBikeActivity injectReserveBikeActivity(ReserveBikeActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      ReserveBikeInjector.setAuthManager(instance, authManagerProvider.get());
      ReserveBikeInjector.setViewModel(instance, reserveBikeViewModelProvider.get());
      return instance;
    }

    /**
     * SignUpStep1ActivityInjector.injectNavigator is given the FormErrorDisplay, not the
     * Navigator. The Navigator arrives only through the base router setter.
     */
    private SignUpStep1Activity injectSignUpStep1Activity(SignUpStep1Activity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      SignUpStep1ActivityInjector.injectViewModel(instance, signUpStep1ViewModelProvider.get());
      SignUpStep1ActivityInjector.injectNavigator(instance, formErrorDisplayProvider.get());
      SignUpStep1ActivityInjector.injectAuthManager(instance, authManagerProvider.get());
      return instance;
    }

    /**
     * Step two adds PaymentManager. As in step one, injectNavigator receives the FormErrorDisplay.
     */
    private SignUpStep2Activity injectSignUpStep2Activity(SignUpStep2Activity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      SignUpStep2ActivityInjector.injectViewModel(instance, signUpStep2ViewModelProvider.get());
      SignUpStep2ActivityInjector.injectAuthManager(instance, authManagerProvider.get());
      SignUpStep2ActivityInjector.injectPaymentManager(instance, paymentManagerProvider.get());
      SignUpStep2ActivityInjector.injectNavigator(instance, formErrorDisplayProvider.get());
      return instance;
    }

    /**
     * The student membership presenter is cached per injector.
     */
    private RequestStudentMembershipActivity injectRequestStudentMembershipActivity(
        RequestStudentMembershipActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      RequestStudentMembershipInjector.injectPresenter(instance, requestStudentMembershipPresenterProvider.get());
      return instance;
    }

    /**
     * EndTripActivityInjector.injectTracker receives the TripStateTracker, which is separate from
     * the AnalyticsTracker set by the base. Its view model is the one TripActivity gets on the
     * same injector.
     */
    private EndTripActivity injectEndTripActivity(EndTripActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      EndTripActivityInjector.injectViewModel(instance, tripViewModelProvider.get());
      EndTripActivityInjector.injectTripStorage(instance, feedbackContractProvider.get());
      EndTripActivityInjector.injectTracker(instance, tripStateTrackerProvider.get());
      EndTripActivityInjector.injectLocationManager(instance, locationProviderProvider.get());
      return instance;
    }

    /**
     * TripActivity has the longest list: the base, AuthManager, the location provider, then the
     * TripView, localization repository, trip view model, session, bike repository and this
     * injector's Handler.
     */
    private TripActivity injectTripActivity(TripActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      AuthManagerInjector.setAuthManager(instance, authManagerProvider.get());
      ComponentInjector.injectDependency(instance, locationProviderProvider.get());
      TripActivityInjector.setView(instance, tripViewProvider.get());
      TripActivityInjector.setLocalizationRepository(instance, localizationRepositoryProvider.get());
      TripActivityInjector.setTripViewModel(instance, tripViewModelProvider.get());
      TripActivityInjector.setSessionStore(instance, sessionProvider.get());
      TripActivityInjector.setBikeRepository(instance, bikeRepositoryProvider.get());
      TripActivityInjector.setHandler(instance, handlerProvider.get());
      return instance;
    }

    /**
     * BaseTripActivity receives the coordinators by role: the default coordinator for locking, the
     * user coordinator for return inside a dock, and the timed coordinator for return outside.
     */
    private BaseTripActivity injectBaseTripActivity(BaseTripActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      TripBaseInjector.setBikeRepository(instance, bikeRepositoryProvider.get());
      TripBaseInjector.setAuthRepository(instance, sessionProvider.get());
      TripBaseInjector.setLockBikeCoordinator(instance, defaultLockCoordinatorProvider.get());
      TripBaseInjector.setReturnBikeInsideDockCoordinator(instance, userTripCoordinatorProvider.get());
      TripBaseInjector.setReturnBikeOutsideDockCoordinator(instance, timedUserTripCoordinatorProvider.get());
      return instance;
    }

    /**
     * TripDetailsInjector.injectTripRepo sets the same TripRepository object that the base setter
     * already passed, since the provider is app-wide.
     */
    private TripDetailsActivity injectTripDetailsActivity(TripDetailsActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      TripDetailsInjector.injectTripRepo(instance, tripRepositoryProvider.get());
      return instance;
    }

    /**
     * The trips list view model comes from the per-injector cache.
     */
    private TripsListActivity injectTripsListActivity(TripsListActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      TripsListInjector.injectViewModel(instance, tripsListViewModelProvider.get());
      return instance;
    }

    /**
     * The undock screen gets the bike repository and the undock presenter, which also holds that
     * same repository.
     */
    private UndockBikeActivity injectUndockBikeActivity(UndockBikeActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      UndockBikeActivityInjector.setBikeRepository(instance, bikeRepositoryProvider.get());
      UndockBikeActivityInjector.setPresenter(instance, undockPresenterProvider.get());
      return instance;
    }

    /**
     * Gives only the seven base setters; see the overload note above.
     */
    private BaseActivity injectBaseActivity(BaseActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      return instance;
    }

    /**
     * The base setters, then AuthManager through the same helper the map and trip screens use.
     */
    private BaseDrawerActivity injectBaseDrawerActivity(BaseDrawerActivity instance) {
      FragmentInjector.injectTracker(instance, analyticsTrackerProvider.get());
      FragmentInjector.injectPingService(instance, pingServiceProvider.get());
      FragmentInjector.injectRouter(instance, navigatorProvider.get());
      FragmentInjector.injectRepository(instance, tripRepositoryProvider.get());
      FragmentInjector.injectBookingStorage(instance, bookingPreferencesProvider.get());
      FragmentInjector.injectSettings(instance, appConfigProvider.get());
      FragmentInjector.injectElementQueue(instance, elementQueueProvider.get());
      AuthManagerInjector.setAuthManager(instance, authManagerProvider.get());
      return instance;
    }
  }

  /**
   * Injector for custom views. It has no fields and reads only outer providers, so any instance
   * injects the same objects.
   */
  private final class WidgetInjectorImpl implements WidgetInjector {
    /**
     * The battery view receives only the app-wide AppConfig.
     */
    private BatteryView injectBatteryView(BatteryView instance) {
      BatteryViewBinder.setConfig(instance, appConfigProvider.get());
      return instance;
    }

    /**
     * Station details get AppConfig and AuthManager, the latter through setDetailsModel.
     */
    private GoBikeStationDetails injectStationDetails(GoBikeStationDetails instance) {
      GoBikeStationDetailsBinder.setConfig(instance, appConfigProvider.get());
      GoBikeStationDetailsBinder.setDetailsModel(instance, authManagerProvider.get());
      return instance;
    }

    /**
     * The PackageSelectorView's listener is the app-wide AnalyticsTracker.
     */
    private PackageSelectorView injectWidget(PackageSelectorView instance) {
      ListenerBinder.setListener(instance, analyticsTrackerProvider.get());
      return instance;
    }

    @Override
    public void inject(BatteryView batteryView) {
      injectBatteryView(batteryView);
    }

    @Override
    public void inject(GoBikeStationDetails stationDetails) {
      injectStationDetails(stationDetails);
    }

    @Override
    public void inject(PackageSelectorView widget) {
      injectWidget(widget);
    }
  }

  /**
   * Push service injector with no state, like the widget injector.
   */
  private final class ServiceInjectorImpl implements PushReceiverInjector {
    /**
     * Sets the app-wide bike repository, trip repository and booking preferences, so the service
     * works on the same objects the screens hold.
     */
    private PushReceiverService injectPushReceiver(PushReceiverService instance) {
      PushReceiverServiceSetters.setBikeRepository(instance, bikeRepositoryProvider.get());
      PushReceiverServiceSetters.setTripRepository(instance, tripRepositoryProvider.get());
      PushReceiverServiceSetters.setBooking(instance, bookingPreferencesProvider.get());
      return instance;
    }

    @Override
    public void inject(PushReceiverService pushReceiverService) {
      injectPushReceiver(pushReceiverService);
    }
  }

  /**
   * Collects the seven module objects. Field names differ from their types (contextModule holds an
   * AnalyticsModule, appModule a ServiceModule, and so on), and each setter takes the field's
   * name, not the type's.
   */
  public static final class Builder {
    private AppProvidersModule coreModule;

    private AnalyticsModule contextModule;

    private RepositoryModule networkModule;

    private ServiceModule appModule;

    private ApiConfigModule bikeModule;

    private ViewModelFactoryModule tripModule;

    private TripModule storageModule;

    private Builder() {
    }

    /**
     * Each setter throws NullPointerException on null through Preconditions.checkNotNull and
     * returns this for chaining. Calling a setter twice keeps the last module given.
     */
    public Builder appModule(ServiceModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder tripModule(ViewModelFactoryModule tripModule) {
      this.tripModule = Preconditions.checkNotNull(tripModule);
      return this;
    }

    public Builder networkModule(RepositoryModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder storageModule(TripModule storageModule) {
      this.storageModule = Preconditions.checkNotNull(storageModule);
      return this;
    }

    public Builder contextModule(AnalyticsModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public Builder bikeModule(ApiConfigModule bikeModule) {
      this.bikeModule = Preconditions.checkNotNull(bikeModule);
      return this;
    }

    public Builder coreModule(AppProvidersModule coreModule) {
      this.coreModule = Preconditions.checkNotNull(coreModule);
      return this;
    }

    /**
     * Validates and fills in the modules, then builds the component. AppProvidersModule and
     * ApiConfigModule have no default; the other five are created with their no-argument
     * constructors when missing. With both required modules absent, the message names
     * AppProvidersModule. A second build() makes a second, independent component with its own
     * singletons.
     */
    public AppComponent build() {
      // Checked first; initialize() reads coreModule on its first line.
      if (coreModule == null) {
        throw new IllegalStateException(AppProvidersModule.class.getCanonicalName() + " must be set");
      }
      if (contextModule == null) {
        this.contextModule = new AnalyticsModule();
      }
      if (networkModule == null) {
        this.networkModule = new RepositoryModule();
      }
      if (appModule == null) {
        this.appModule = new ServiceModule();
      }
      // ApiConfigModule is not defaulted, so a missing one stops build() here, before any provider
      // is wired.
      if (bikeModule == null) {
        throw new IllegalStateException(ApiConfigModule.class.getCanonicalName() + " must be set");
      }
      if (tripModule == null) {
        this.tripModule = new ViewModelFactoryModule();
      }
      if (storageModule == null) {
        this.storageModule = new TripModule();
      }
      // The constructor reads the modules from this Builder once, in initialize(), and keeps no
      // reference to it. Later changes to the Builder do not affect a component already built.
      return new AppComponentImpl(this);
    }
  }
}
