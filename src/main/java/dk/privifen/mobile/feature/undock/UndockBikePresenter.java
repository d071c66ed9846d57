/*
 * Releases the selected bike and decides whether a trip has begun or the release failed, reporting
 * each outcome to an UndockView. start arms a timeout, then either listens to pushed bike status
 * at once (bikes supporting BLE commands) or first sends a release request with the user's last
 * location and listens once it succeeds. Each pushed status is checked against the logged-in user:
 * a trip for that user stops the timeout and streams, records trip state and analytics and opens
 * the trip, while a foreign owner, an error or distance reports a failure. If the timeout fires
 * first, the current trip is loaded to choose between a trip start and a TIME_OUT failure. Each
 * ending path cancels the timeout and the status stream, and onDestroy disposes the rest.
 */
package dk.privifen.mobile.feature.undock;

import android.location.Location;
import android.os.Handler;

import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.config.Optional;
import dk.privifen.mobile.config.TripLoader;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.analytics.TripStartedEvent;
import dk.privifen.mobile.analytics.TripState;
import dk.privifen.mobile.trip.TripStateTracker;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.location.LocationProvider;
import dk.privifen.mobile.feature.notifications.PushBikeStatus;
import dk.privifen.mobile.feature.trip.FeedbackContract;
import dk.privifen.mobile.model.Bike;
import dk.privifen.mobile.model.Booking;
import dk.privifen.mobile.model.DockStation;
import dk.privifen.mobile.model.TripDetails;
import dk.privifen.mobile.model.User;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.BookingRepository;
import dk.privifen.mobile.repository.DockStationRepository;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.rest.ResponseStatusException;

import java.lang.ref.WeakReference;

public final class UndockBikePresenter implements UndockPresenter {
   private final Logger logger;
   /**
    * Holds the trip lookup, status and release-request subscriptions so onDestroy can end them
    * together.
    */
   private final io.reactivex.disposables.CompositeDisposable disposables;
   /**
    * Kept separately so the status stream alone can be stopped when a trip starts or a release
    * fails.
    */
   private io.reactivex.disposables.Disposable bikePushDisposable;
   /**
    * Set once a pushed status matches the user's id; only after that can a foreign trip count as
    * the end of this user's trip.
    */
   private boolean tripStarted;
   /**
    * Callbacks reach the view through this reference and skip the call when it reads null.
    */
   private WeakReference<UndockView> viewRef;
   /**
    * The same instance is posted and removed, which lets removeCallbacks find it.
    */
   private final Runnable undockTimeoutTask;
   private io.reactivex.disposables.Disposable disposableNotificationStatus;
   private final BikeRepository bikeRepository;
   private final DockStationRepository dockingStationRepository;
   private final BookingRepository bookingRepository;
   private final Session authRepository;
   private final LocationProvider locationManager;
   private final TripLoader restoreStateManager;
   private final TripStateTracker lockUnlockAnalyticsSupervisor;
   private final FeedbackContract tripStorage;
   private final AnalyticsTracker analyticsLogger;
   private final Handler handler;
   private final AppConfig config;
   private final UndockView view;

   /**
    * Loads the current trip off the main thread and handles the result on it. A present trip
    * counts as started, with -1 passed when it has no id. No trip gives TIME_OUT, and a load error
    * gives UNEXPECTED.
    */
   private final void checkActiveTrip() {
      this.disposables.add(this.restoreStateManager.loadCurrentTripDetails().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Optional<TripDetails>>() {
         @Override
         public final void accept(Optional<TripDetails> result) {
            if (result.isPresent()) {
               Long tripId = result.get().getTripId();
               onTripStarted(tripId != null ? tripId.longValue() : -1L);
            } else {
               logger.log("there is no active trip.", new Object[0]);
               onReleaseFailure(Bike.ReleaseFailureType.TIME_OUT);
            }

         }
      }, new io.reactivex.functions.Consumer<Throwable>() {
         @Override
         public final void accept(Throwable error) {
            logger.error("error occurred checking active trip.");
            onReleaseFailure(Bike.ReleaseFailureType.UNEXPECTED);
         }
      }));
   }

   private final void setUndockTimeout() {
      this.logger.log("setUndockTimeout", new Object[0]);
      // postDelayed reads the configured value as milliseconds.
      this.handler.postDelayed(this.undockTimeoutTask, this.config.getUndockTimeout());
   }

   private final void subscribeToBikeStatusUpdates() {
      this.logger.log("subscribeToBikeStatusUpdates", new Object[0]);
      // No schedulers are set here, so statuses are handled on the thread the subject emits on.
      io.reactivex.disposables.Disposable disposable = this.bikeRepository.getBikeStatusSubject().subscribe(new io.reactivex.functions.Consumer<PushBikeStatus>() {
         @Override
         public final void accept(PushBikeStatus bikeStatus) {
            onBikeStateUpdated(bikeStatus);
         }
      });
      this.bikePushDisposable = disposable;
      this.disposables.add(this.bikePushDisposable);
   }

   /**
    * True only when the bike is running or standing and the status carries no user id or a
    * different one. Example: a running status with user id 7 while the logged-in user is 5 gives
    * true. The same status with id 5, or a bike neither running nor standing, gives false.
    */
   private final boolean isTakenByAnotherUser(PushBikeStatus bikeStatus, User user) {
      boolean result;
      label48: {
         if (bikeStatus.isRunning() || bikeStatus.isStanding()) {
            long userId = user.getUserId();
            Long statusUserId = bikeStatus.getUserId();
            if (statusUserId != null && userId == statusUserId) {
               break label48;
            }

            result = true;
            return result;
         }

         result = false;
         return result;
      }

      result = false;
      return result;
   }

   /**
    * A foreign trip counts as finished only once tripStarted was set, by an earlier update or by
    * this one.
    */
   private final boolean isTripFinished(User user, PushBikeStatus bikeStatus) {
      return this.tripStarted && bikeStatus.isForeignTrip(user);
   }

   /**
    * Sends the release request with the bike's tablet IMEI and the user's coordinates. Status
    * updates are subscribed only after the request succeeds, so no push is handled before then.
    */
   private final io.reactivex.disposables.Disposable blinkLoginUndock(String tabletImei, Location location) {
      double latitude = location.getLatitude();
      double longitude = location.getLongitude();
      String version = "63.39.2";
      io.reactivex.disposables.Disposable disposable = this.bikeRepository.blinkLoginUndock(tabletImei, latitude, longitude, version).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Object>() {
         @Override
         public final void accept(Object result) {
            logger.log("UndockPresenter.blinkLoginUndockWithTempLogin() success", new Object[0]);
            subscribeToBikeStatusUpdates();
         }
      }, new io.reactivex.functions.Consumer<Throwable>() {
         @Override
         public final void accept(Throwable error) {
            logger.error("UndockPresenter.blinkLoginUndockWithTempLogin() error " + error.getMessage());
            // Progress is hidden for every error before the error is classified.
            UndockView undockView = viewRef.get();
            if (undockView != null) {
               undockView.showProgress(false);
            }

            if (error instanceof ResponseStatusException) {
               ResponseStatusException exception = (ResponseStatusException)error;
               int errorCode = exception.getResponseStatus().getErrorCode();
               // For response error codes 800 or 810 the timeout and streams stop but no failure
               // is shown, so the screen stays open with progress hidden. Errors of any other code
               // or type report UNEXPECTED.
               if (errorCode == 800 || errorCode == 810) {
                  cancelUndockTimeout();
                  unsubscribeFromBikeStatusUpdates();
                  unsubscribeFromBikeBleStatusUpdates();
                  return;
               }
            }

            onReleaseFailure(Bike.ReleaseFailureType.UNEXPECTED);
         }
      });
      return disposable;
   }

   private final void onTripStarted(long tripId) {
      // The timeout is removed first so checkActiveTrip cannot run a second time after a trip is
      // found.
      this.cancelUndockTimeout();
      this.logger.log("tripStartedForUser", new Object[0]);
      this.lockUnlockAnalyticsSupervisor.onTripStarted(tripId);
      this.unsubscribeFromBikeStatusUpdates();
      this.unsubscribeFromBikeBleStatusUpdates();
      // Start time is the current wall-clock time in milliseconds; the location is the last one
      // the provider holds, possibly null.
      TripState.INSTANCE.setStartTime(System.currentTimeMillis());
      TripState.INSTANCE.setLocation(this.locationManager.getLastLocation());
      this.logUndockEvent();
      UndockView undockView = this.viewRef.get();
      if (undockView != null) {
         undockView.goToTrip();
      }

   }

   /**
    * The checks below are independent rather than alternatives, so one status can trigger several
    * outcomes. For example, a status that has an error and is too far away calls onReleaseFailure
    * twice, first with UNEXPECTED and then with USER_TOO_FAR. With no logged-in user the user
    * checks are skipped, but the position, error and distance checks still run.
    */
   private final void onBikeStateUpdated(PushBikeStatus bikeStatus) {
      this.logger.log("onBikeStateUpdated", new Object[0]);
      User user = this.authRepository.getUser();
      if (user != null) {
         this.logger.log("onBikeStateUpdated user = " + user + " bikeStatus = " + bikeStatus, new Object[0]);
         if (this.isTakenByAnotherUser(bikeStatus, user)) {
            this.logger.log("bike is taken by another user", new Object[0]);
            this.onReleaseFailure(Bike.ReleaseFailureType.ALREADY_ON_TRIP);
         } else {
            // The flag set here is read by isTripFinished just below, so the order of these two
            // checks matters.
            if (bikeStatus.matchesUserId(user.getUserId())) {
               this.logger.log("a new trip started", new Object[0]);
               this.tripStarted = true;
            }

            if (this.isTripFinished(user, bikeStatus)) {
               this.logger.log("the trip finished after started.", new Object[0]);
               Bike bike = this.bikeRepository.getBike();
               Bike.ReleaseFailureType releaseTypeError;
               // Falls back to UNEXPECTED when no bike is selected or the bike holds no release
               // error type.
               if (bike == null || (releaseTypeError = bike.getReleaseTypeError()) == null) {
                  releaseTypeError = Bike.ReleaseFailureType.UNEXPECTED;
               }

               this.onReleaseFailure(releaseTypeError);
            }

            if (this.isBikeOnTrip(bikeStatus, user)) {
               this.logger.log("a new trip started for the logged user", new Object[0]);
               Long tripId = bikeStatus.getTripId();
               // A status without a trip id passes -1.
               this.onTripStartedForUser(tripId != null ? tripId.longValue() : -1L);
            }
         }
      }

      if (bikeStatus.isBadPosition()) {
         UndockView undockView = this.viewRef.get();
         if (undockView != null) {
            undockView.showInvalidPositionError();
         }
      }

      if (bikeStatus.hasError()) {
         this.onReleaseFailure(Bike.ReleaseFailureType.UNEXPECTED);
      }

      if (bikeStatus.isTooFarAway()) {
         this.onReleaseFailure(Bike.ReleaseFailureType.USER_TOO_FAR);
      }

   }

   /**
    * Clears the selected bike, so later reads see none. It stops the timeout and both streams,
    * then hides progress and shows the failure; the activity closes itself after showing it.
    */
   private final void onReleaseFailure(Bike.ReleaseFailureType failureType) {
      this.cancelUndockTimeout();
      this.bikeRepository.setBike((Bike)null);
      this.unsubscribeFromBikeStatusUpdates();
      this.unsubscribeFromBikeBleStatusUpdates();
      UndockView undockView = this.viewRef.get();
      if (undockView != null) {
         undockView.showProgress(false);
      }

      undockView = this.viewRef.get();
      if (undockView != null) {
         undockView.showReleaseFailure(failureType);
      }

   }

   private final void cancelUndockTimeout() {
      this.logger.log("cancelUndockTimeout", new Object[0]);
      this.handler.removeCallbacks(this.undockTimeoutTask);
   }

   /**
    * Ends the release like onTripStarted, except the streams are stopped before the tracker is
    * told of the trip.
    */
   private final void onTripStartedForUser(long tripId) {
      this.logger.log("tripStartedForUser", new Object[0]);
      this.cancelUndockTimeout();
      this.unsubscribeFromBikeStatusUpdates();
      this.unsubscribeFromBikeBleStatusUpdates();
      this.lockUnlockAnalyticsSupervisor.onTripStarted(tripId);
      TripState.INSTANCE.setStartTime(System.currentTimeMillis());
      TripState.INSTANCE.setLocation(this.locationManager.getLastLocation());
      this.logUndockEvent();
      UndockView undockView = this.viewRef.get();
      if (undockView != null) {
         undockView.goToTrip();
      }

   }

   /**
    * The status must be relevant to the user. When the selected bike has dock point id -1 (logged
    * as a drop-zone bike), it must also be not locked. Example: a relevant status for such a bike
    * that is still locked gives false, so the trip waits for a later update or the timeout.
    */
   private final boolean isBikeOnTrip(PushBikeStatus bikeStatus, User user) {
      Bike bike = this.bikeRepository.getBike();
      boolean bikeOnTrip = bikeStatus.isRelevantTo(user);
      if (bikeOnTrip && bike != null && bike.getDockPointId() == -1) {
         this.logger.log("tripStartedForUser. bike is from dropZone", new Object[0]);
         bikeOnTrip = bikeStatus.isNotLocked();
      }

      this.logger.log("bikeOnTrip = " + bikeOnTrip + " selectedBike " + bike + " bikeStatus = " + bikeStatus, new Object[0]);
      return bikeOnTrip;
   }

   /**
    * Returns null when no bike is selected, which makes logUndockEvent skip tracking.
    */
   private final TripStartedEvent buildUndockEvent() {
      Bike bike = this.bikeRepository.getBike();
      DockStation station = this.dockingStationRepository.getSelectedStation();
      Booking booking = this.bookingRepository.getBooking();
      // A booking only counts when it was made for the selected station
      if (booking != null) {
         int bookedStationId = booking.getDockStation().getId();
         if (station == null || bookedStationId != station.getId()) {
            booking = null;
         }
      }

      // Age in milliseconds of the kept booking; one created 90,000 ms ago gives 90000.
      Long bookingAge = booking != null ? Long.valueOf(System.currentTimeMillis() - booking.getCreateTimeMs()) : null;
      if (bike == null) {
         return null;
      } else {
         boolean isUndock;
         if (bike.getReleaseType() == Bike.ReleaseType.UNDOCK) {
            isUndock = true;
         } else {
            isUndock = false;
         }

         String bikeId = String.valueOf(bike.getBikeId());
         String bikeVisualId = bike.getBikeVisualId();
         Location userLocation = this.locationManager.getLastLocation();
         Double userLatitude;
         if (userLocation != null) {
            userLatitude = userLocation.getLatitude();
         } else {
            userLatitude = null;
         }

         Location lastLocation = this.locationManager.getLastLocation();
         Double userLongitude;
         if (lastLocation != null) {
            userLongitude = lastLocation.getLongitude();
         } else {
            userLongitude = null;
         }

         String dockPointId;
         // Dock point id and undock station name are sent only for the UNDOCK release type; other
         // types send null.
         if (isUndock) {
            dockPointId = String.valueOf(bike.getDockPointId());
         } else {
            dockPointId = null;
         }

         String undockStationName;
         if (isUndock) {
            String name;
            if (station != null) {
               name = station.getName();
            } else {
               name = null;
            }

            // String.valueOf turns an absent name into the text "null" rather than a null
            // reference; stationId and stationName below behave the same way.
            undockStationName = String.valueOf(name);
         } else {
            undockStationName = null;
         }

         int batteryRemainingCapacity = bike.getBatteryRemainingCapacity();
         boolean hasBooking;
         if (booking != null) {
            hasBooking = true;
         } else {
            hasBooking = false;
         }

         String stationId = String.valueOf(station != null ? Integer.valueOf(station.getId()) : null);
         String stationName = String.valueOf(station != null ? station.getName() : null);
         Double stationLatitude;
         if (station != null) {
            Location stationLocation = station.getLocation();
            if (stationLocation != null) {
               stationLatitude = stationLocation.getLatitude();
            } else {
               stationLatitude = null;
            }
         } else {
            stationLatitude = null;
         }

         Double stationLongitude;
         if (station != null) {
            Location stationLocation = station.getLocation();
            if (stationLocation != null) {
               stationLongitude = stationLocation.getLongitude();
            } else {
               stationLongitude = null;
            }
         } else {
            stationLongitude = null;
         }

         Integer availableBikes;
         if (station != null) {
            availableBikes = station.getAvailableBikes();
         } else {
            availableBikes = null;
         }

         return new TripStartedEvent(bikeId, bikeVisualId, userLatitude, userLongitude, isUndock, dockPointId, undockStationName, batteryRemainingCapacity, hasBooking, bookingAge, stationId, stationName, stationLatitude, stationLongitude, availableBikes);
      }
   }

   /**
    * Nothing is tracked when no event could be built.
    */
   private final void logUndockEvent() {
      TripStartedEvent event = this.buildUndockEvent();
      if (event != null) {
         this.analyticsLogger.trackTripStarted(event);
      }

   }

   private final void unsubscribeFromBikeStatusUpdates() {
      this.logger.log("unsubscribeFromBikeStatusUpdates", new Object[0]);
      io.reactivex.disposables.Disposable disposable = this.bikePushDisposable;
      if (disposable != null) {
         disposable.dispose();
      }
   }

   private final void unsubscribeFromBikeBleStatusUpdates() {
      this.logger.log("unsubscribeFromBikeBleStatusUpdates", new Object[0]);
      io.reactivex.disposables.Disposable disposable = this.disposableNotificationStatus;
      if (disposable != null) {
         disposable.dispose();
      }
   }

   @Override
   public void start() {
      UndockView undockView = this.viewRef.get();
      if (undockView != null) {
         undockView.showProgress(true);
      }

      this.tripStorage.showFeedbackForm();
      this.lockUnlockAnalyticsSupervisor.resetTimestamps();
      this.setUndockTimeout();
      Bike bike = this.bikeRepository.getBike();
      if (bike != null) {
         if (bike.hasFeature(Bike.Feature.SUPPORTS_BLE_COMMANDS)) {
            this.subscribeToBikeStatusUpdates();
         } else {
            Location location = this.locationManager.getLastLocation();
            if (location != null) {
               io.reactivex.disposables.Disposable disposable = this.blinkLoginUndock(bike.getTabletImei(), location);
               // Added to the composite so onDestroy cancels the request if it is still running.
               this.disposables.add(disposable);
            }
         }
      }

   }

   @Override
   public void onDestroy() {
      this.bookingRepository.setBooking((Booking)null);
      this.disposables.dispose();
      this.cancelUndockTimeout();
   }

   public UndockBikePresenter(BikeRepository bikeRepository, DockStationRepository dockingStationRepository, BookingRepository bookingRepository, Session authRepository, LocationProvider locationManager, TripLoader restoreStateManager, TripStateTracker lockUnlockAnalyticsSupervisor, FeedbackContract tripStorage, AnalyticsTracker analyticsLogger, AppConfig config, UndockView view) {
      super();
      this.bikeRepository = bikeRepository;
      this.dockingStationRepository = dockingStationRepository;
      this.bookingRepository = bookingRepository;
      this.authRepository = authRepository;
      this.locationManager = locationManager;
      this.restoreStateManager = restoreStateManager;
      this.lockUnlockAnalyticsSupervisor = lockUnlockAnalyticsSupervisor;
      this.tripStorage = tripStorage;
      this.analyticsLogger = analyticsLogger;
      this.config = config;
      this.view = view;
      this.viewRef = new WeakReference<>(this.view);
      this.logger = LoggerFactory.Companion.getLogger(UndockBikePresenter.class);
      this.disposables = new io.reactivex.disposables.CompositeDisposable();
      // Bound to the looper of the thread that builds the presenter; the timeout task runs there.
      this.handler = new Handler();
      // When undocking takes too long, look for an active trip instead
      this.undockTimeoutTask = new Runnable() {
         @Override
         public final void run() {
            checkActiveTrip();
         }
      };
   }
}
