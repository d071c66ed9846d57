/*
 * Backs the profile screen: it gathers the user's profile data and publishes it, along with
 * loading and result flags, through LiveData fields the screen observes. loadUserProfile runs one
 * reactive chain that fetches the user, credit cards, decrypted password, purchased packages,
 * legal links, products and memberships in strict order, storing each result in a field before
 * starting the next request. reloadUserProfile shares those fields: it refetches only the user and
 * reuses the rest, so full data needs an earlier completed loadUserProfile. Every request runs on
 * the io scheduler, delivers on the main thread and adds its Disposable to the inherited
 * disposables container. Email validation and the two notification updates refresh the profile
 * afterwards; the phone code request does not.
 */
package dk.privifen.mobile.feature.profile;

import androidx.lifecycle.MutableLiveData;

import dk.privifen.common.model.rest.data.CreditCardResponseData;
import dk.privifen.common.model.rest.data.GetCardUriResponseData;
import dk.privifen.common.model.rest.data.MembershipsResponseData;
import dk.privifen.common.model.rest.data.enclosed.ConnectedMembership;
import dk.privifen.common.model.rest.data.enclosed.MembershipStatus;
import dk.privifen.common.model.rest.data.enclosed.MembershipType;
import dk.privifen.common.model.rest.data.enclosed.PurchasedPackage;
import dk.privifen.common.model.rest.data.enclosed.PurchasedPackagesResponseData;
import dk.privifen.common.model.rest.data.enclosed.subscription.Subscription;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.payment.PaymentManager;
import dk.privifen.mobile.feature.products.ProductsRepository;
import dk.privifen.mobile.model.PurchasedPackageAppModel;
import dk.privifen.mobile.model.TcAndPpLinks;
import dk.privifen.mobile.model.User;
import dk.privifen.mobile.rest.BikeRestClient;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.LegalLinksRepository;
import dk.privifen.mobile.ui.GobikeViewModel;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class MyProfileViewModel extends GobikeViewModel {
    private final PaymentManager paymentManager;

    /**
     * Only used for the memberships request inside loadUserProfile; the constructor receives it as
     * callFactory.
     */
    private final BikeRestClient membershipRepository;

    private final ProductsRepository productsRepository;

    private final LegalLinksRepository tcAndPpRepository;

    private final BikeRepository bikeRepository;

    /**
     * Read on each loadUserProfile call to set featureEnabledLiveData from isDeleteAccountEnabled.
     */
    private final AppConfig remoteConfig;

    private final AuthManager authManager;

    private final ProfileManager profileManager;

    private final Logger logger;

    /**
     * Gets a fresh UserProfileData after a successful full load or reload; error paths never touch
     * it, so observers keep the last successful value.
     */
    private final MutableLiveData<UserProfileData> userProfileLiveData;

    /**
     * Set true when any request starts and false in both its success and error callbacks; all
     * requests share this one flag, so when calls overlap the first to finish clears it.
     */
    private final MutableLiveData<Boolean> loadingLiveData;

    private final MutableLiveData<Boolean> featureEnabledLiveData;

    /**
     * Holds the attach-card URL on success and null on failure.
     */
    private final MutableLiveData<String> cardUrlLiveData;

    /**
     * True after a successful email validation request, false after a failed one.
     */
    private final MutableLiveData<Boolean> validationEmailSentLiveData;

    /**
     * True after a successful phone code request, false after a failed one.
     */
    private final MutableLiveData<Boolean> validationCodeSentLiveData;

    /**
     * Computed once in the constructor from bikeRepository.getBike() and not updated anywhere in
     * this class.
     */
    private boolean hasBike;

    /**
     * Replaced by the memberships step of loadUserProfile; until then it is empty, so
     * hasNoActiveStudentMembership returns true.
     */
    private List<ConnectedMembership> connectedMemberships;

    /**
     * Holds the result of authManager.getDecryptedPassword(); stays null until that step of
     * loadUserProfile has run.
     */
    private String pincode;

    /**
     * The fields from here to user cache each step of loadUserProfile and stay null until their
     * step runs; reloadUserProfile reads them as they are.
     */
    private CreditCardResponseData creditCardData;

    private String subscriptionName;

    private List<PurchasedPackageAppModel> purchasedPackages;

    private TcAndPpLinks tcAndPpLinks;

    private User user;

    /**
     * Statuses that count a student membership as active in hasNoActiveStudentMembership.
     */
    private static final Set<MembershipStatus> activeStudentStatuses;

    public MyProfileViewModel(final PaymentManager paymentManager, final BikeRestClient callFactory, final ProductsRepository productsRepository, final LegalLinksRepository tcAndPpRepository, final BikeRepository bikeRepository, final AppConfig remoteConfig, final AuthManager authManager, final ProfileManager profileManager) {
        super();
        this.paymentManager = paymentManager;
        this.membershipRepository = callFactory;
        this.productsRepository = productsRepository;
        this.tcAndPpRepository = tcAndPpRepository;
        this.bikeRepository = bikeRepository;
        this.remoteConfig = remoteConfig;
        this.authManager = authManager;
        this.profileManager = profileManager;
        this.logger = LoggerFactory.Companion.create(MyProfileViewModel.class);
        this.userProfileLiveData = new MutableLiveData<UserProfileData>();
        this.loadingLiveData = new MutableLiveData<Boolean>();
        this.featureEnabledLiveData = new MutableLiveData<Boolean>();
        this.cardUrlLiveData = new MutableLiveData<String>();
        this.validationEmailSentLiveData = new MutableLiveData<Boolean>();
        this.validationCodeSentLiveData = new MutableLiveData<Boolean>();
        this.hasBike = this.bikeRepository.getBike() != null;
        // An empty list rather than null lets hasNoActiveStudentMembership iterate before
        // memberships have loaded.
        this.connectedMemberships = CollectionsKt.emptyList();
    }

    public final void loadUserProfile() {
        this.loadingLiveData.setValue(true);
        // The delete-account flag is published synchronously, before any network result arrives.
        this.featureEnabledLiveData.setValue(this.remoteConfig.isDeleteAccountEnabled());
        // Each flatMap stores the previous result in a field and returns the next request, so the
        // requests run one after another; a failure at any step skips the remaining steps and goes
        // to the error consumer, while fields filled by earlier steps keep their new values.
        Disposable subscribe = this.authManager.fetchUser().flatMap((Function) new Function<User, Object>() {
            @Override
            public final Object apply(final User it) {
                MyProfileViewModel.this.logger.log("MyProfile. User is fetched", new Object[0]);
                // Kept because the final map reads its subscription id and the success consumer
                // puts it into UserProfileData.
                MyProfileViewModel.this.user = it;
                return MyProfileViewModel.this.paymentManager.getCreditCardsInfo();
            }
        }).flatMap((Function) new Function<CreditCardResponseData, Object>() {
            @Override
            public final Object apply(final CreditCardResponseData it) {
                MyProfileViewModel.this.logger.log("MyProfile. CreditCards is fetched", new Object[0]);
                MyProfileViewModel.this.creditCardData = it;
                return MyProfileViewModel.this.authManager.getDecryptedPassword();
            }
        }).flatMap((Function) new Function<String, Object>() {
            @Override
            public final Object apply(final String it) {
                MyProfileViewModel.this.logger.log("MyProfile. Pin is fetched", new Object[0]);
                MyProfileViewModel.this.pincode = it;
                return MyProfileViewModel.this.productsRepository.loadPurchasedPackages2();
            }
        }).flatMap((Function) new Function<PurchasedPackagesResponseData, Object>() {
            @Override
            public final Object apply(final PurchasedPackagesResponseData it) {
                MyProfileViewModel.this.logger.log("MyProfile. PurchasedProducts are fetched", new Object[0]);
                // Only packages with quantity left remain, earliest expiry first.
                MyProfileViewModel.this.purchasedPackages = MyProfileViewModel.this.convertPurchasedPackages(it.getList());
                return MyProfileViewModel.this.tcAndPpRepository.getLegalLinks();
            }
        }).flatMap((Function) new Function<TcAndPpLinks, Object>() {
            @Override
            public final Object apply(final TcAndPpLinks it) {
                MyProfileViewModel.this.logger.log("MyProfile. TC & PP links fetched", new Object[0]);
                MyProfileViewModel.this.tcAndPpLinks = it;
                // The products result is the list of subscriptions that the remaining steps carry
                // to the subscriber.
                return MyProfileViewModel.this.productsRepository.loadProducts2();
            }
        }).flatMap((Function) new Function<List<Subscription>, Object>() {
            @Override
            public final Object apply(final List<Subscription> list) {
                // Stores the connected memberships and passes the subscriptions on unchanged
                return MyProfileViewModel.this.membershipRepository.getMemberships().map(new Function<MembershipsResponseData, List<Subscription>>() {
                    @Override
                    public final List<Subscription> apply(final MembershipsResponseData it) {
                        // Overwrites any earlier membership list with the connected memberships
                        // from this response.
                        MyProfileViewModel.this.connectedMemberships = it.getConnected();
                        return list;
                    }
                });
            }
        }).map((Function) new Function<List<Subscription>, List<Subscription>>() {
            @Override
            public final List<Subscription> apply(final List<Subscription> it) {
                MyProfileViewModel.this.logger.log("MyProfile. Subscriptions is fetched", new Object[0]);
                // Depends on user having been set in the first step; if no subscription's id
                // matches, the name becomes an empty string.
                MyProfileViewModel.this.subscriptionName = MyProfileViewModel.this.findSubscriptionName(it, MyProfileViewModel.this.user.getSubscriptionId());
                return it;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer) new Consumer<List<? extends Subscription>>() {
            @Override
            public final void accept(final List<? extends Subscription> it) {
                MyProfileViewModel.this.logger.log("Successfully fetched MyProfile data", new Object[0]);
                MyProfileViewModel.this.getLoadingLiveData().setValue(false);
                // Built from the fields filled along the chain rather than from the emitted list,
                // which serves only as the completion signal.
                MyProfileViewModel.this.getUserProfileLiveData().setValue(new UserProfileData(MyProfileViewModel.this.user, MyProfileViewModel.this.pincode, MyProfileViewModel.this.creditCardData, MyProfileViewModel.this.subscriptionName, MyProfileViewModel.this.purchasedPackages, MyProfileViewModel.this.tcAndPpLinks));
            }
        }, (Consumer) new Consumer<Throwable>() {
            @Override
            public final void accept(final Throwable throwable) {
                MyProfileViewModel.this.logger.logError("Error happened when retrieving UserProfile. Error " + throwable.getMessage());
                // Only the loading flag is reset; no profile is published, so the screen keeps
                // whatever it showed before.
                MyProfileViewModel.this.getLoadingLiveData().setValue(false);
            }
        });
        // Registered so the subscription can be disposed together with the view model's other
        // subscriptions.
        this.getDisposables().add(subscribe);
    }

    public final void loadCreditCardUrl() {
        this.loadingLiveData.setValue(true);
        Disposable subscribe = this.paymentManager.getAttachCreditCardUrl().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer) new Consumer<GetCardUriResponseData>() {
            @Override
            public final void accept(final GetCardUriResponseData it) {
                MyProfileViewModel.this.logger.log("loadUrlToAttachCreditCard. success", new Object[0]);
                MyProfileViewModel.this.getLoadingLiveData().setValue(false);
                MyProfileViewModel.this.getCardUrlLiveData().setValue(it.getUrl());
            }
        }, (Consumer) new Consumer<Throwable>() {
            @Override
            public final void accept(final Throwable throwable) {
                MyProfileViewModel.this.logger.logError("loadUrlToAttachCreditCard. error. " + throwable.getMessage());
                MyProfileViewModel.this.getLoadingLiveData().setValue(false);
                // Null tells observers the URL could not be loaded.
                MyProfileViewModel.this.getCardUrlLiveData().setValue(null);
            }
        });
        this.getDisposables().add(subscribe);
    }

    public final void sendValidationEmail() {
        this.loadingLiveData.setValue(true);
        // The request sent is profileManager.loadSession(); its emitted value is ignored.
        Disposable subscribe = this.profileManager.loadSession().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer) new Consumer<Object>() {
            @Override
            public final void accept(final Object o) {
                MyProfileViewModel.this.logger.log("Successfully send validation email", new Object[0]);
                MyProfileViewModel.this.getLoadingLiveData().setValue(false);
                MyProfileViewModel.this.getValidationEmailSentLiveData().setValue(true);
                // A full reload follows success, turning the loading flag back on right after it
                // was cleared.
                MyProfileViewModel.this.loadUserProfile();
            }
        }, (Consumer) new Consumer<Throwable>() {
            @Override
            public final void accept(final Throwable throwable) {
                MyProfileViewModel.this.logger.logError("Error happened when sending validation email. Error " + throwable.getMessage());
                MyProfileViewModel.this.getLoadingLiveData().setValue(false);
                MyProfileViewModel.this.getValidationEmailSentLiveData().setValue(false);
            }
        });
        this.getDisposables().add(subscribe);
    }

    public final void sendValidationCode() {
        this.loadingLiveData.setValue(true);
        // Unlike sendValidationEmail, success here triggers no profile reload.
        Disposable subscribe = this.profileManager.requestPhoneVerification().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer) new Consumer<Object>() {
            @Override
            public final void accept(final Object o) {
                MyProfileViewModel.this.logger.log("Successfully send validation code request", new Object[0]);
                MyProfileViewModel.this.getLoadingLiveData().setValue(false);
                MyProfileViewModel.this.getValidationCodeSentLiveData().setValue(true);
            }
        }, (Consumer) new Consumer<Throwable>() {
            @Override
            public final void accept(final Throwable throwable) {
                MyProfileViewModel.this.logger.logError("Error happened when sending validation code request. Error " + throwable.getMessage());
                MyProfileViewModel.this.getLoadingLiveData().setValue(false);
                MyProfileViewModel.this.getValidationCodeSentLiveData().setValue(false);
            }
        });
        this.getDisposables().add(subscribe);
    }

    /**
     * Sends the consent value through updateConsent; the handler is invoked only on success.
     */
    public final void updateErrorNotification(final boolean consent, final Function0<Unit> addedMessageSuccessHandler) {
        this.loadingLiveData.setValue(true);
        Disposable subscribe = this.profileManager.updateConsent(consent).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer) new Consumer<Object>() {
            @Override
            public final void accept(final Object o) {
                MyProfileViewModel.this.logger.log("Successfully updated error notification.", new Object[0]);
                MyProfileViewModel.this.getLoadingLiveData().setValue(false);
                // The reload is asynchronous, so the handler on the next line runs before the
                // refreshed profile arrives.
                MyProfileViewModel.this.reloadUserProfile();
                addedMessageSuccessHandler.invoke();
            }
        }, (Consumer) new Consumer<Throwable>() {
            @Override
            public final void accept(final Throwable throwable) {
                MyProfileViewModel.this.logger.logError("Error happened when updating error notification. Error " + throwable.getMessage());
                MyProfileViewModel.this.getLoadingLiveData().setValue(false);
                // Reloading on failure too makes the published profile come from a fresh user
                // fetch instead of the attempted change.
                MyProfileViewModel.this.reloadUserProfile();
            }
        });
        this.getDisposables().add(subscribe);
    }

    /**
     * Same flow as updateErrorNotification, but sends the value through updateNotifications.
     */
    public final void updateWarningNotification(final boolean notifications, final Function0<Unit> addedMessageSuccessHandler) {
        this.loadingLiveData.setValue(true);
        Disposable subscribe = this.profileManager.updateNotifications(notifications).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer) new Consumer<Object>() {
            @Override
            public final void accept(final Object o) {
                MyProfileViewModel.this.logger.log("Successfully updated warning notification.", new Object[0]);
                MyProfileViewModel.this.getLoadingLiveData().setValue(false);
                MyProfileViewModel.this.reloadUserProfile();
                addedMessageSuccessHandler.invoke();
            }
        }, (Consumer) new Consumer<Throwable>() {
            @Override
            public final void accept(final Throwable throwable) {
                MyProfileViewModel.this.logger.logError("Error happened when updating warning notification. Error " + throwable.getMessage());
                MyProfileViewModel.this.getLoadingLiveData().setValue(false);
                MyProfileViewModel.this.reloadUserProfile();
            }
        });
        this.getDisposables().add(subscribe);
    }

    // Keeps only packages with quantity left, sorted by expiry date
    private final List<PurchasedPackageAppModel> convertPurchasedPackages(final List<PurchasedPackage> list) {
        final List<PurchasedPackageAppModel> result = new ArrayList<PurchasedPackageAppModel>();
        for (final PurchasedPackage it : list) {
            // Zero or negative quantities are dropped: packages with 3, 0 and 1 left give a
            // two-item result.
            if (it.getQtyLeft() > 0) {
                result.add(PurchasedPackageAppModel.Companion.from(it));
            }
        }
        // Sorts the new list in place by ascending expiry date, so the package expiring soonest
        // comes first.
        CollectionsKt.sortWith(result, ExpiryDateComparator.INSTANCE);
        return result;
    }

    /**
     * Returns false at the first STUDENT membership whose status is UNCONFIRMED or CONFIRMED, and
     * true otherwise, including for an empty list; a single STUDENT membership with any other
     * status still yields true.
     */
    public final boolean hasNoActiveStudentMembership() {
        for (final ConnectedMembership it : this.connectedMemberships) {
            if (it.getType() == MembershipType.STUDENT && MyProfileViewModel.activeStudentStatuses.contains(it.getStatus())) {
                return false;
            }
        }
        return true;
    }

    public final boolean getHasBike() {
        return this.hasBike;
    }

    public final MutableLiveData<Boolean> getLoadingLiveData() {
        return this.loadingLiveData;
    }

    public final MutableLiveData<String> getCardUrlLiveData() {
        return this.cardUrlLiveData;
    }

    public final MutableLiveData<UserProfileData> getUserProfileLiveData() {
        return this.userProfileLiveData;
    }

    public final MutableLiveData<Boolean> getValidationEmailSentLiveData() {
        return this.validationEmailSentLiveData;
    }

    public final MutableLiveData<Boolean> getValidationCodeSentLiveData() {
        return this.validationCodeSentLiveData;
    }

    public final MutableLiveData<Boolean> getFeatureEnabledLiveData() {
        return this.featureEnabledLiveData;
    }

    /**
     * Linear search that returns the name of the first subscription with a matching id, or an
     * empty string when none matches or the list is empty.
     */
    private final String findSubscriptionName(final List<Subscription> subscriptions, final int subscriptionId) {
        for (final Subscription it : subscriptions) {
            if (it.getSubscriptionId() == subscriptionId) {
                return it.getName();
            }
        }
        return "";
    }

    /**
     * Refetches only the user and combines it with the values cached by loadUserProfile; those
     * values are null if that chain has not reached their steps.
     */
    public final void reloadUserProfile() {
        this.loadingLiveData.setValue(true);
        Disposable subscribe = this.authManager.fetchUser().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer) new Consumer<User>() {
            @Override
            public final void accept(final User user) {
                MyProfileViewModel.this.logger.log("Successfully fetched MyProfile data", new Object[0]);
                MyProfileViewModel.this.getLoadingLiveData().setValue(false);
                MyProfileViewModel.this.getUserProfileLiveData().setValue(new UserProfileData(user, MyProfileViewModel.this.pincode, MyProfileViewModel.this.creditCardData, MyProfileViewModel.this.subscriptionName, MyProfileViewModel.this.purchasedPackages, MyProfileViewModel.this.tcAndPpLinks));
            }
        }, (Consumer) new Consumer<Throwable>() {
            @Override
            public final void accept(final Throwable throwable) {
                MyProfileViewModel.this.logger.logError("Error happened when retrieving UserProfile. Error " + throwable.getMessage());
                // On failure the loading flag is cleared and the last published profile stays in
                // place.
                MyProfileViewModel.this.getLoadingLiveData().setValue(false);
            }
        });
        this.getDisposables().add(subscribe);
    }

    static {
        // Statuses outside this set do not count a student membership as active.
        activeStudentStatuses = SetsKt.setOf(MembershipStatus.UNCONFIRMED, MembershipStatus.CONFIRMED);
    }
}
