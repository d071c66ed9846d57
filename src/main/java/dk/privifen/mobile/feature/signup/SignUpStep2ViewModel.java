/*
 * Holds the second sign-up step's password pair, its terms, privacy and marketing choices, and the
 * loaded legal links, and keeps canSubmit in step with them. The password, confirmation, terms and
 * privacy setters each re-run updateSubmitState, and so does a successful links load. signUp
 * chains account creation, analytics, login, a profile update and fetching a card-attach URL. It
 * works on the io scheduler and delivers on the main thread. subscriptionPaymentOrderId is shared
 * state: the first link of that chain writes it and the last one reads it.
 */
package dk.privifen.mobile.feature.signup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import dk.privifen.common.model.rest.data.GetCardUriResponseData;
import dk.privifen.common.model.rest.data.SignUpResponseData;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.payment.PaymentManager;
import dk.privifen.mobile.feature.profile.ProfileManager;
import dk.privifen.mobile.model.TcAndPpLinks;
import dk.privifen.mobile.model.User;
import dk.privifen.mobile.model.UserAdditionalInfo;
import dk.privifen.mobile.repository.LegalLinksRepository;
import dk.privifen.mobile.ui.GobikeViewModel;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.analytics.FormField;
import dk.privifen.mobile.plan.ChangePlanTracker;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SignUpStep2ViewModel extends GobikeViewModel {

  /**
   * Has no value until the first updateSubmitState call, and only that method sets it.
   */
  private MutableLiveData<Boolean> canSubmit;

  private String password;

  private String confirmPassword;

  private boolean tcAccepted;

  private boolean ppAccepted;

  private boolean marketingOptIn;

  /**
   * Starts as ""; it is filled from the sign-up response and read when the card URL is requested.
   */
  private String subscriptionPaymentOrderId;

  private MutableLiveData<TcAndPpLinks> tcAndPpLinks;

  /**
   * The constructor sets this to the same object as tcAndPpLinks, so updates to that field show
   * here.
   */
  private final LiveData<TcAndPpLinks> linksData;

  private final Logger logger = LoggerFactory.Companion.getLogger(SignUpStep2ViewModel.class);

  private final ProfileManager profileManager;
  private final AuthManager authManager;
  private final PaymentManager paymentManager;
  private final AnalyticsTracker analyticsLogger;
  private final LegalLinksRepository termsRepository;
  private final ChangePlanTracker changePlanAnalyticsSupervisor;

  private void updateSubmitState() {
    // Example: password "a", confirmation "b", terms accepted, links with a Pp link and privacy
    // unticked gives false; ticking privacy gives true, because passwordsMatch checks matching
    // separately.
    TcAndPpLinks links = linksData.getValue();
    // Terms must always be accepted. The privacy-policy box is required only when the loaded links
    // have a Pp link. With no links, or no Pp, tcAccepted is reused, so ppAccepted is ignored.
    // Loading links re-runs this, so the result follows the loaded links.
    canSubmit.setValue(!(StringsKt.isBlank((CharSequence) password) || StringsKt.isBlank((CharSequence) confirmPassword) || !tcAccepted || !((links != null ? links.getPp() : null) == null ? tcAccepted : ppAccepted)));
  }

  /**
   * Returns a Single that runs the chain when subscribed. email is passed in two argument
   * positions of authManager.signUp, while username is used only for the login step.
   */
  public Single<GetCardUriResponseData> signUp(String firstName, String lastName, String username, String email, String phone, String phoneCountryCode, int planId, int type, boolean tempPlan, UserAdditionalInfo info) {
    Single<GetCardUriResponseData> observable = authManager.signUp(firstName, lastName, username, email, email, phone, phoneCountryCode, password, confirmPassword, marketingOptIn, tcAccepted, planId, type, tempPlan).flatMap((Function)(new Function<SignUpResponseData, Single>() {
      @Override
      public final Single apply(SignUpResponseData response) {
        // Saved on the view model so the last flatMap, which receives only a User, can still read
        // it.
        SignUpStep2ViewModel.this.subscriptionPaymentOrderId = response.getSubscriptionPaymentOrderId();

        // Clears the previous user ID before the new one is set below.
        analyticsLogger.resetUserId();

        analyticsLogger.setSignUpMethod(FormField.EMAIL.getKey());
        analyticsLogger.setSignUpDate(Long.valueOf(System.currentTimeMillis()));
        analyticsLogger.setUserId(String.valueOf(response.getUser().getUserId()));

        analyticsLogger.trackSignUp();

        changePlanAnalyticsSupervisor.onPlanActivated(response.getUser().getUserId());

        // "not " is inserted only when the order ID is non-blank.
        logger.log("signUpLoginAndGetAttachCreditCardUrl() signup is successful, subscriptionPaymentOrderId is" + (!StringsKt.isBlank((CharSequence) subscriptionPaymentOrderId) ? "not " : "") + " blank", new Object[0]);
        // Logs in with the username argument and the stored password; the next step does not use
        // the login result.
        return SignUpStep2ViewModel.this.getAuthManager().login(username, SignUpStep2ViewModel.this.getPassword());
      }
    })).flatMap((Function) (new Function<Object, Single>() {
      @Override
      public final Single apply(Object it) {
        // The returned User only triggers the next step, and its contents are ignored.
        return getProfileManager().updateUserProfile(info);
      }
    })).flatMap((Function) (new Function<User, Single>() {
      @Override
      public final Single apply(User it) {
        logger.log("login is successful.", new Object[0]);
        return getPaymentManager().getAttachCreditCardUrlForSubscription(subscriptionPaymentOrderId);
      }
    })).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    return observable;
  }

  public final AuthManager getAuthManager() {
    return authManager;
  }

  public final PaymentManager getPaymentManager() {
    return paymentManager;
  }

  public final ProfileManager getProfileManager() {
    return profileManager;
  }

  public String getPassword() {
    return password;
  }

  public MutableLiveData<Boolean> getCanSubmit() {
    return canSubmit;
  }

  public void setPassword(String value) {
    password = value;
    updateSubmitState();
  }

  public void setConfirmPassword(String value) {
    confirmPassword = value;
    updateSubmitState();
  }

  public void setTcAccepted(boolean tcAccepted) {
    this.tcAccepted = tcAccepted;
    updateSubmitState();
  }

  public void setPpAccepted(boolean ppAccepted) {
    this.ppAccepted = ppAccepted;
    updateSubmitState();
  }

  /**
   * Does not re-run updateSubmitState, because canSubmit ignores this flag; it only travels with
   * signUp.
   */
  public void setMarketingOptIn(boolean marketingOptIn) {
    this.marketingOptIn = marketingOptIn;
  }

  // Getters that pair with the setters above, so Kotlin callers can use them as properties.
  public String getConfirmPassword() {
    return confirmPassword;
  }

  public boolean isTcAccepted() {
    return tcAccepted;
  }

  public boolean isPpAccepted() {
    return ppAccepted;
  }

  public boolean isMarketingOptIn() {
    return marketingOptIn;
  }

  public LiveData<TcAndPpLinks> getLinksData() {
    return linksData;
  }

  public void loadTcAndPpLinks() {
    // The subscription is kept in the inherited disposables container.
    getDisposables()
        .add(
            termsRepository.getLegalLinks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TcAndPpLinks>() {
                       @Override
                       public final void accept(TcAndPpLinks termsAndPrivacyPolicyLinks) {
                         // The value is set first because updateSubmitState reads it back through
                         // linksData.
                         tcAndPpLinks.setValue(termsAndPrivacyPolicyLinks);
                         updateSubmitState();
                       }
                     },
                    new Consumer<Throwable>() {
                      @Override
                      public final void accept(Throwable throwable) {
                        // On failure the links are cleared but updateSubmitState is not re-run, so
                        // canSubmit keeps its old value until the next setter; after that, the
                        // privacy requirement falls back to tcAccepted.
                        tcAndPpLinks.setValue(null);
                      }
                    }));
  }

  public final boolean passwordsMatch() {
    // Null-safe exact comparison: "abc" and "abc " do not match.
    return Intrinsics.areEqual(password, confirmPassword);
  }

  public SignUpStep2ViewModel(
      ProfileManager profileManager,
      AuthManager authManager,
      PaymentManager paymentManager,
      AnalyticsTracker analyticsLogger,
      LegalLinksRepository termsRepository,
      ChangePlanTracker changePlanAnalyticsSupervisor) {
    super();
    this.profileManager = profileManager;
    this.authManager = authManager;
    this.paymentManager = paymentManager;
    this.analyticsLogger = analyticsLogger;
    this.termsRepository = termsRepository;
    this.changePlanAnalyticsSupervisor = changePlanAnalyticsSupervisor;
    // Empty strings keep isBlank from receiving null; the booleans start false.
    this.password = "";
    this.confirmPassword = "";
    this.canSubmit = new MutableLiveData<Boolean>();
    this.tcAndPpLinks = new MutableLiveData<TcAndPpLinks>();
    this.linksData = this.tcAndPpLinks;
    this.subscriptionPaymentOrderId = "";
  }


}
