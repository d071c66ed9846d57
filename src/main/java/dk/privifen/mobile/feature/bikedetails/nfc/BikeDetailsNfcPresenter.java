/*
 * Drives the NFC bike-details screen. A tapped tag's second NDEF record gives a payload. After a
 * login with stored credentials and a check for a running trip, that payload goes to the bike info
 * service. The first result's tablet IMEI is then watched through the bike repository, and each
 * update either shows the bike or marks it unavailable. Results reach the view through a weak
 * reference, so any view call is skipped once the view is gone. Rx subscriptions are grouped in
 * CompositeDisposable fields, which stop disposes. The presenter also accepts terms, builds a
 * linked terms message and logs which bike was picked.
 */
package dk.privifen.mobile.feature.bikedetails.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.google.firebase.firestore.ListenerRegistration;
import com.vaimoo.privifen.R;

import dk.privifen.common.model.rest.data.GetBikesInfoResponseData;
import dk.privifen.common.model.rest.data.enclosed.BikeInfo;
import dk.privifen.common.model.rest.response.AcceptTermsResponse;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.config.Optional;
import dk.privifen.mobile.config.TripLoader;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.model.Bike;
import dk.privifen.mobile.model.BikeFirestore;
import dk.privifen.mobile.model.TripDetails;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.rest.BikeRestClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class BikeDetailsNfcPresenter implements BikeDetailsNfcPresenterContract {
   private ListenerRegistration bikeRegistration;
   private final AuthManager authManager;
   private final BikeRepository bikeRepository;
   /**
    * Holds the subscription to the repository's bike subject. fetchBike replaces the group instead
    * of reusing it, because a disposed CompositeDisposable immediately disposes anything added to
    * it later.
    */
   private CompositeDisposable bikeSubscriptions;
   private final BikeRestClient callFactory;
   private final AppConfig config;
   /**
    * Holds the tag-driven requests: login, trip lookup and bike info. onTagDiscovered swaps in a
    * new group for each tag, and fetchBikeInfo adds to whichever group is current at that moment.
    */
   private CompositeDisposable infoSubscriptions;
   private final AnalyticsTracker analyticsLogger;
   private final TripLoader restoreStateManager;
   private ListenerRegistration registration;
   private CompositeDisposable tripSubscriptions;
   /**
    * Set by acceptTerms and disposed by its own success or error callback once the outcome has
    * been passed to the view.
    */
   private Disposable termsDisposable;
   /**
    * Weak, so the presenter does not keep the view alive. Every use first calls get() and skips
    * the view call on null.
    */
   private WeakReference<BikeDetailsNfcView> viewRef;

   /**
    * Each dependency is checked for null at once. The three subscription groups start empty and
    * open.
    */
   public BikeDetailsNfcPresenter(AuthManager authManager, BikeRepository bikeRepository, TripLoader restoreStateManager, BikeRestClient callFactory, AppConfig config, AnalyticsTracker analyticsLogger, BikeDetailsNfcView view) {
      Intrinsics.checkParameterIsNotNull(authManager, "authManager");
      Intrinsics.checkParameterIsNotNull(bikeRepository, "bikeRepository");
      Intrinsics.checkParameterIsNotNull(restoreStateManager, "restoreStateManager");
      Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
      Intrinsics.checkParameterIsNotNull(config, "config");
      Intrinsics.checkParameterIsNotNull(analyticsLogger, "analyticsLogger");
      Intrinsics.checkParameterIsNotNull(view, "view");
      this.authManager = authManager;
      this.bikeRepository = bikeRepository;
      this.restoreStateManager = restoreStateManager;
      this.callFactory = callFactory;
      this.config = config;
      this.analyticsLogger = analyticsLogger;
      this.viewRef = new WeakReference<>(view);
      this.bikeSubscriptions = new CompositeDisposable();
      this.tripSubscriptions = new CompositeDisposable();
      this.infoSubscriptions = new CompositeDisposable();
   }

   /**
    * Static accessors like this one let the anonymous callbacks below reach the presenter's
    * private members and methods.
    */
   public static final Disposable getTermsDisposable(BikeDetailsNfcPresenter presenter) {
      return presenter.termsDisposable;
   }

   /**
    * Used by the bike info callback to start watching the bike on the returned tablet.
    */
   public static final void loadBike(BikeDetailsNfcPresenter presenter, String tabletImei) {
      presenter.fetchBike(tabletImei);
   }

   public static final AuthManager getAuthManager(BikeDetailsNfcPresenter presenter) {
      return presenter.authManager;
   }

   /**
    * Used by the trip check once it finds no trip in progress for the logged-in user.
    */
   public static final void loadBikeInfo(BikeDetailsNfcPresenter presenter, String tagPayload) {
      presenter.fetchBikeInfo(tagPayload);
   }

   // The payload of the second NDEF record identifies the bike.
   private final String readTagPayload(Tag nfcTag) {
      // Returns null unless the tag is NDEF with a cached message of at least two records.
      Ndef ndef = Ndef.get(nfcTag);
      if(ndef == null || ndef.getCachedNdefMessage() == null || ndef.getCachedNdefMessage().getRecords().length < 2) {
         return null;
      }
      Intrinsics.checkExpressionValueIsNotNull(ndef, "Ndef.get(nfcTag)");
      NdefMessage cachedNdefMessage = ndef.getCachedNdefMessage();
      Intrinsics.checkExpressionValueIsNotNull(cachedNdefMessage, "Ndef.get(nfcTag).cachedNdefMessage");
      // Index 1 is the second record; the first record is never read.
      NdefRecord record = cachedNdefMessage.getRecords()[1];
      Intrinsics.checkExpressionValueIsNotNull(record, "Ndef.get(nfcTag).cachedNdefMessage.records[1]");
      byte[] payload = record.getPayload();
      Intrinsics.checkExpressionValueIsNotNull(payload, "Ndef.get(nfcTag).cachedN\u2026essage.records[1].payload");
      // The whole payload byte array is decoded as UTF-8 with nothing stripped. Any leading bytes
      // in the record therefore stay in the string that is sent on.
      return new String(payload, kotlin.text.Charsets.UTF_8);
   }

   public static final BikeRepository getBikeRepository(BikeDetailsNfcPresenter presenter) {
      return presenter.bikeRepository;
   }

   /**
    * Replaces any earlier bike watch, so only one tablet's updates reach the view at a time.
    * subscribeToTablet is called before the subject is subscribed, so the repository gets this
    * tablet before updates are read.
    */
   private final void fetchBike(String tabletImei) {
      this.bikeSubscriptions.dispose();
      this.bikeSubscriptions = new CompositeDisposable();
      this.bikeRepository.subscribeToTablet(tabletImei);
      // No scheduler is set here, so updates are handled on whichever thread the subject emits on.
      this.bikeSubscriptions.add(this.bikeRepository.getBikeSubject().subscribe(new Consumer<BikeFirestore>() {
         @Override
         public final void accept(BikeFirestore firestore) {
            Bike.Companion companion = Bike.Companion;
            Intrinsics.checkExpressionValueIsNotNull(firestore, "it");
            Bike bike = companion.from(firestore);
            // An available bike becomes the repository's selected bike, which getTabletImei and
            // logBikeSelection read later. The view then shows it and is told loading has
            // finished.
            if(bike.isAvailable()) {
               BikeDetailsNfcPresenter.getBikeRepository(BikeDetailsNfcPresenter.this).setBike(bike);
               BikeDetailsNfcView bikeView = (BikeDetailsNfcView)BikeDetailsNfcPresenter.getViewRef(BikeDetailsNfcPresenter.this).get();
               if(bikeView != null) {
                  bikeView.showBike(bike);
               }

               BikeDetailsNfcView loadedView = (BikeDetailsNfcView)BikeDetailsNfcPresenter.getViewRef(BikeDetailsNfcPresenter.this).get();
               if(loadedView != null) {
                  loadedView.onBikeLoaded();
               }
            } else {
               // An unavailable bike is not stored, so any bike selected earlier stays in the
               // repository.
               BikeDetailsNfcView bikeView = (BikeDetailsNfcView)BikeDetailsNfcPresenter.getViewRef(BikeDetailsNfcPresenter.this).get();
               if(bikeView != null) {
                  bikeView.showBikeUnavailable();
               }
            }

         }
      }));
   }

   public static final TripLoader getRestoreStateManager(BikeDetailsNfcPresenter presenter) {
      return presenter.restoreStateManager;
   }

   private final void fetchBikeInfo(String tagPayload) {
      // The request runs on the io scheduler and the reply is handled on the main thread. Because
      // it joins infoSubscriptions, a later tag or stop cancels it.
      this.infoSubscriptions.add(this.callFactory.getBikesInfo(tagPayload).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<GetBikesInfoResponseData>() {
         @Override
         public final void accept(GetBikesInfoResponseData data) {
            BikeInfo[] list = data.getList();
            // Only the first entry is used. For a list of two bikes, the first one's tablet IMEI
            // is watched and the second is ignored. A null or empty list is shown as a generic
            // error.
            if(list != null && list.length != 0) {
               BikeDetailsNfcPresenter.loadBike(BikeDetailsNfcPresenter.this, data.getList()[0].getTabletImei());
            } else {
               BikeDetailsNfcView bikeView = (BikeDetailsNfcView)BikeDetailsNfcPresenter.getViewRef(BikeDetailsNfcPresenter.this).get();
               if(bikeView != null) {
                  bikeView.showGenericError();
               }
            }

         }
      }, new Consumer<Throwable>() {
         @Override
         public final void accept(Throwable error) {
            // A failed request shows the same generic error as an empty result.
            BikeDetailsNfcView bikeView = (BikeDetailsNfcView)BikeDetailsNfcPresenter.getViewRef(BikeDetailsNfcPresenter.this).get();
            if(bikeView != null) {
               bikeView.showGenericError();
            }

         }
      }));
   }

   public static final WeakReference getViewRef(BikeDetailsNfcPresenter presenter) {
      return presenter.viewRef;
   }

   /**
    * Disposes the bike watch and also infoSubscriptions, so a bike info request still in flight
    * stops reporting to the view.
    */
   private final void clearBikeSubscriptions() {
      ListenerRegistration bikeRegistration = this.bikeRegistration;
      if(bikeRegistration != null) {
         bikeRegistration.remove();
      }

      this.bikeSubscriptions.dispose();
      this.bikeSubscriptions.clear();
      this.infoSubscriptions.dispose();
   }

   /**
    * Disposes infoSubscriptions again after clearBikeSubscriptions. A second dispose on a
    * CompositeDisposable has no further effect.
    */
   private final void clearRegistrations() {
      ListenerRegistration registration = this.registration;
      if(registration != null) {
         registration.remove();
      }

      this.tripSubscriptions.dispose();
      this.tripSubscriptions.clear();
      this.infoSubscriptions.dispose();
   }

   @Override
   public String getTabletImei() {
      String tabletImei;
      Bike bike = this.bikeRepository.getBike();
      if(bike != null) {
         tabletImei = bike.getTabletImei();
      } else {
         tabletImei = null;
      }

      return tabletImei;
   }

   @Override
   public void onTagDiscovered(Tag nfcTag) {
      // A null tag shows an error and leaves any running requests as they are.
      if(nfcTag == null) {
         BikeDetailsNfcView bikeDetailsNfcView = this.viewRef.get();
         if(bikeDetailsNfcView != null) {
            bikeDetailsNfcView.showGenericError();
         }
      } else {
         // Disposing the old group cancels a login or info request from an earlier tap, so two
         // quick taps cannot both reach fetchBike.
         this.infoSubscriptions.dispose();
         this.infoSubscriptions = new CompositeDisposable();
         BikeDetailsNfcView bikeDetailsNfcView = this.viewRef.get();
         if(bikeDetailsNfcView != null) {
            // Marks a trip start as under way before the tag is even read.
            bikeDetailsNfcView.setStartingTrip(true);
         }

         // Read before the credential check, so a tag without a usable second record gives an
         // error even when no credentials are stored.
         final String tagPayload = this.readTagPayload(nfcTag);
         if(tagPayload == null) {
            BikeDetailsNfcView payloadErrorView = this.viewRef.get();
            if(payloadErrorView != null) {
               payloadErrorView.showGenericError();
            }
            return;
         }
         // Without stored credentials nothing is requested; the view shows the not-logged-in
         // message instead.
         if(this.authManager.hasStoredCredentials()) {
            // Login runs on io and is followed by loading the current trip. The combined result is
            // handled on the main thread.
            this.infoSubscriptions.add(this.authManager.loginWithStoredCredentials().subscribeOn(Schedulers.io()).flatMap(new Function() {
               @Override
               public final io.reactivex.Single apply(Object it) {
                  Intrinsics.checkParameterIsNotNull(it, "it");
                  return BikeDetailsNfcPresenter.getRestoreStateManager(BikeDetailsNfcPresenter.this).loadCurrentTripDetails();
               }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Optional<TripDetails>>() {
               @Override
               public final void accept(Optional<TripDetails> tripDetails) {
                  // A trip already in progress ends the flow, and the tag payload is never sent to
                  // the bike info service.
                  if(tripDetails.isPresent()) {
                     BikeDetailsNfcView tripView = (BikeDetailsNfcView)BikeDetailsNfcPresenter.getViewRef(BikeDetailsNfcPresenter.this).get();
                     if(tripView != null) {
                        tripView.showTripInProgress();
                     }
                  } else {
                     BikeDetailsNfcPresenter.loadBikeInfo(BikeDetailsNfcPresenter.this, tagPayload);
                  }

               }
            }, new Consumer<Throwable>() {
               @Override
               public final void accept(Throwable error) {
                  // Any failure in login or trip loading clears user data through the auth manager
                  // before the error is shown.
                  BikeDetailsNfcPresenter.getAuthManager(BikeDetailsNfcPresenter.this).clearUserData();
                  BikeDetailsNfcView errorView = (BikeDetailsNfcView)BikeDetailsNfcPresenter.getViewRef(BikeDetailsNfcPresenter.this).get();
                  if(errorView != null) {
                     errorView.showGenericError();
                  }

               }
            }));
         } else {
            BikeDetailsNfcView messageView = this.viewRef.get();
            if(messageView != null) {
               messageView.showMessage(R.string.component_your_bike_popup_not_logged_in_message);
            }
         }
      }

   }

   @Override
   public void showLinkedMessage(String message, String textToSpan) {
      Intrinsics.checkParameterIsNotNull(message, "message");
      Intrinsics.checkParameterIsNotNull(textToSpan, "textToSpan");
      SpannableString spannableText = new SpannableString(message);
      // The link covers the first case-sensitive match of textToSpan, which must occur in message.
      // For example, with "Read the terms here" and "terms", the span runs from 9 to 14.
      spannableText.setSpan(new URLSpan(this.config.getLinkUrl()), kotlin.text.StringsKt.indexOf(message, textToSpan, 0, false), kotlin.text.StringsKt.indexOf(message, textToSpan, 0, false) + textToSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      BikeDetailsNfcView bikeDetailsNfcView = this.viewRef.get();
      if(bikeDetailsNfcView != null) {
         bikeDetailsNfcView.showTermsText(spannableText);
      }

   }

   @Override
   public void logBikeSelection() {
      // Nothing is logged unless both a next bike and a selected bike exist.
      Bike nextBike = this.bikeRepository.getNextBike();
      Bike bike = this.bikeRepository.getBike();
      if(nextBike != null && bike != null) {
         // A matching id means the user took the suggested bike; any other selected bike is logged
         // as a different bike at the location.
         if(bike.getBikeId() == nextBike.getBikeId()) {
            this.analyticsLogger.trackGrabAtLocation(bike.getBikeVisualId(), bike.getBatteryRemainingCapacity());
         } else {
            this.analyticsLogger.trackGrabAnotherAtLocation(bike.getBikeVisualId(), bike.getBatteryRemainingCapacity(), -1);
         }
      }

   }

   @Override
   public void clearSelectedBike() {
      // After this call, getTabletImei returns null until another available bike arrives.
      this.bikeRepository.setBike((Bike)null);
   }

   @Override
   public boolean isLoggedIn() {
      // Checks for a push token, not the stored credentials that onTagDiscovered checks, so the
      // two can disagree.
      return this.authManager.hasPushToken();
   }

   @Override
   public void acceptTerms() {
      // The call runs on io and its result is shown on the main thread. An error is reported to
      // the view as an unsuccessful result.
      this.termsDisposable = this.authManager.acceptTerms().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AcceptTermsResponse>() {
         @Override
         public final void accept(AcceptTermsResponse response) {
            BikeDetailsNfcView bikeDetailsNfcView = (BikeDetailsNfcView)BikeDetailsNfcPresenter.getViewRef(BikeDetailsNfcPresenter.this).get();
            if(bikeDetailsNfcView != null) {
               bikeDetailsNfcView.showTermsResult(response.isSuccess());
            }

            Disposable termsDisposable = BikeDetailsNfcPresenter.getTermsDisposable(BikeDetailsNfcPresenter.this);
            if(termsDisposable != null) {
               termsDisposable.dispose();
            }

         }
      }, new Consumer<Throwable>() {
         @Override
         public final void accept(Throwable error) {
            BikeDetailsNfcView bikeDetailsNfcView = (BikeDetailsNfcView)BikeDetailsNfcPresenter.getViewRef(BikeDetailsNfcPresenter.this).get();
            if(bikeDetailsNfcView != null) {
               bikeDetailsNfcView.showTermsResult(false);
            }

            Disposable termsDisposable = BikeDetailsNfcPresenter.getTermsDisposable(BikeDetailsNfcPresenter.this);
            if(termsDisposable != null) {
               termsDisposable.dispose();
            }

         }
      });
   }

   @Override
   public void stop() {
      // Releases the bike watch and all tag-driven requests. The terms request in termsDisposable
      // is not part of either group.
      this.clearBikeSubscriptions();
      this.clearRegistrations();
   }
}
