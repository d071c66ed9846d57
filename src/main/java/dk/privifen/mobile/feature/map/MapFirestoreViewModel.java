/*
 * Drives the bike-station map screen by turning repository, location, auth and config data into
 * LiveData values the screen observes. On each resume or sign-out, checkResumedState loads any
 * saved trip: if one exists the screen is told to open the trip, otherwise bookings, stations,
 * subscription state and card status are refreshed. Station details come from resolveStationState,
 * which combines the user's last location, config distance thresholds, push-token and booking
 * flags and the cached current booking into one display state. Network work runs on the io
 * scheduler and its results are posted on the main thread. Those subscriptions go into the
 * inherited disposables container, except the one-shot station subscription kept in
 * stationsDisposable.
 */
package dk.privifen.mobile.feature.map;

import android.location.Location;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import dk.privifen.common.model.google.response.GoogleMapDirectionResponse;
import dk.privifen.common.model.google.response.enclosed.map.Legs;
import dk.privifen.common.model.google.response.enclosed.map.Routs;
import dk.privifen.common.model.google.response.enclosed.map.Steps;
import dk.privifen.common.model.rest.data.GetCardUriResponseData;
import dk.privifen.mobile.rest.ResponseStatusException;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.config.AppUtils;
import dk.privifen.mobile.config.Optional;
import dk.privifen.mobile.config.TripLoader;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.booking.BookingPreferences;
import dk.privifen.mobile.feature.location.LocationProvider;
import dk.privifen.mobile.feature.payment.PaymentManager;
import dk.privifen.mobile.model.Booking;
import dk.privifen.mobile.model.BookingCancellationResult;
import dk.privifen.mobile.model.BookingCreationResult;
import dk.privifen.mobile.model.BookingExpirationInfo;
import dk.privifen.mobile.model.DockStation;
import dk.privifen.mobile.model.ErrandResult;
import dk.privifen.mobile.model.SelectedDockStation;
import dk.privifen.mobile.model.StationSelectionReason;
import dk.privifen.mobile.model.StationUtilsKt;
import dk.privifen.mobile.model.TripDetails;
import dk.privifen.mobile.model.User;
import dk.privifen.mobile.repository.BookingRepository;
import dk.privifen.mobile.repository.DockStationRepository;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.ui.MapViewModel;
import dk.privifen.mobile.ui.widget.GoBikeStationDetails;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Extends MapViewModel, which receives the dock station repository and supplies the
 * selected-station LiveData, the disposables container, selectStation, findStationById, the
 * selected-station id and map visibility used below.
 */
public final class MapFirestoreViewModel extends MapViewModel
{
    private final DockStationRepository dockStationRepository;
    private final LocationProvider locationManager;
    private final GoogleDirectionsRepository mapRepository;
    private final TripLoader restoreStateManager;
    private final BookingRepository bookingRepository;
    private final BookingPreferences bookingStorage;
    private final AppConfig config;
    private final PaymentManager paymentManager;
    private final AuthManager authManager;
    private final Session authRepository;
    private final AnalyticsTracker analytics;
    /**
     * Set to true before each booking, card or station request and back to false in both its
     * success and error callbacks, so the spinner clears whichever way a call ends.
     */
    private final MutableLiveData<Boolean> loading;
    private final MutableLiveData<Boolean> navigateToTrip;
    /**
     * Holds the reason the map is blocked for payment; written only by updateCardStatus.
     */
    private final MutableLiveData<MapBlockReason> cardStatus;
    private final MutableLiveData<ErrandResult<String>> cardUrl;
    private final MutableLiveData<Boolean> subscribed;
    private final MutableLiveData<BookingCancellationResult> cancellationResult;
    private final MutableLiveData<BookingExpirationInfo> expirationInfo;
    private final MutableLiveData<BookingCreationResult> creationResult;
    private final Logger logger;
    /**
     * Cached result of the last booking fetch; null means no booking, a failed fetch, or booking
     * not enabled for this user. resolveStationState and cancelBooking read it.
     */
    private final MutableLiveData<Booking> currentBooking;
    /**
     * Keeps the loadDockStations subscription so its own callbacks can dispose it after the first
     * event.
     */
    private Disposable stationsDisposable;
    
    /**
     * Checks run in order, so a missing credit card wins over unpaid invoices when both are true.
     * A null user fails both tests and gives HIDDEN. Uses setValue, so it must run on the main
     * thread.
     */
    private final void updateCardStatus() {
        final User currentUser = this.authRepository.getUser();
        MutableLiveData<MapBlockReason> mutableLiveData;
        MapBlockReason mapBlockReason;
        if ((currentUser != null) ? !currentUser.getHasActiveCreditCard() : false) {
            mutableLiveData = this.cardStatus;
            mapBlockReason = MapBlockReason.NO_CREDIT_CARD;
        }
        else if ((currentUser == null) ? false : currentUser.getHasUnpaidInvoices()) {
            mutableLiveData = this.cardStatus;
            mapBlockReason = MapBlockReason.UNPAID_INVOICES;
        }
        else {
            mutableLiveData = this.cardStatus;
            mapBlockReason = MapBlockReason.HIDDEN;
        }
        mutableLiveData.setValue(mapBlockReason);
    }
    
    /**
     * An empty Optional means no trip is in progress; checkResumedState branches on that.
     */
    private final Single<Optional<TripDetails>> loadTripDetails() {
        return this.restoreStateManager.loadCurrentTripDetails();
    }
    
    /**
     * Hands the booking storage, repository and the expirationInfo target to MapViewModel's
     * loadBookingExpiration.
     */
    private final void bindBookingState() {
        super.loadBookingExpiration(this.bookingStorage, this.bookingRepository, this.expirationInfo);
    }
    
    /**
     * Does nothing for unauthenticated users. On error only a log line is written and subscribed
     * keeps its previous value.
     */
    private final void checkSubscription() {
        if (this.authManager.isAuthenticated()) {
            this.getDisposables().add(this.authManager.isSubscriptionExpired().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public final void accept(Boolean b) {
                    getSubscribed().setValue(b);
                    // Called after every successful check, whatever the returned flag.
                    MapFirestoreViewModel.this.authManager.setLoggedIn(false);
                }
            }, new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable t) {
                    MapFirestoreViewModel.this.logger.error("Error happened while checking subscription");
                }
            }));
        }
    }
    
    /**
     * Booking data is fetched only when booking is enabled in config and a push token exists.
     * Otherwise the cached booking is cleared at once, so station states fall back to their
     * not-booked variants.
     */
    private final void refreshBooking() {
        if (this.config.isBookingEnabled() && this.authManager.hasPushToken()) {
            this.loading.setValue(true);
            this.getDisposables().add(this.bookingRepository.fetchBookings().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Optional<Booking>>() {
                @Override
                public final void accept(Optional<Booking> booking) {
                    MapFirestoreViewModel.this.loading.setValue(false);
                    MapFirestoreViewModel.this.currentBooking.setValue(booking.isPresent() ? booking.get() : null);
                    // re-emit the selection so the station details reflect the new booking
                    if (MapFirestoreViewModel.this.getSelectedStation().getValue() != null) {
                        // LiveData notifies observers even when the same instance is set again,
                        // which forces the details panel to rebuild against the new booking.
                        MapFirestoreViewModel.this.getSelectedStation().setValue(MapFirestoreViewModel.this.getSelectedStation().getValue());
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable it) {
                    MapFirestoreViewModel.this.loading.setValue(false);
                    // A failed fetch is treated like having no booking rather than keeping the
                    // stale one.
                    MapFirestoreViewModel.this.currentBooking.setValue(null);
                }
            }));
        }
        else {
            this.currentBooking.setValue(null);
        }
    }
    
    /**
     * Passes the last known location, which may be null, together with every cached station to the
     * shared distance helper.
     */
    private final float nearestStationDistance() {
        return StationUtilsKt.getDistanceToNearestDockStation(this.locationManager.getLastLocation(), this.dockStationRepository.getStations(), this.logger);
    }
    
    private final boolean hasCurrentBooking() {
        return this.currentBooking.getValue() != null;
    }
    
    /**
     * Resets navigateToTrip first, so a true left over from an earlier resume does not trigger
     * navigation again before the trip lookup finishes.
     */
    private final void checkResumedState() {
        this.navigateToTrip.setValue(false);
        final Disposable disposable = this.loadTripDetails().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Optional<TripDetails>>() {
            @Override
            public final void accept(Optional<TripDetails> optional) {
                MapFirestoreViewModel.this.logger.debug("set default value for ble connection asked to the user.", new Object[0]);
                // Reset on every successful lookup, whether or not a trip exists.
                MapFirestoreViewModel.this.authManager.setBleConnectionAsked(false);
                if (optional.isPresent()) {
                    // The trip id is stored as text for analytics; it is cleared to null below
                    // when no trip is active.
                    MapFirestoreViewModel.this.analytics.setTripId(String.valueOf(optional.get().getTripId()));
                    MapFirestoreViewModel.this.logger.info("Trip is present. redirect to TripScreen");
                    MapFirestoreViewModel.this.getNavigateToTrip().setValue(true);
                }
                else {
                    MapFirestoreViewModel.this.analytics.setTripId(null);
                    MapFirestoreViewModel.this.logger.info("tripDetails are NOT present");
                    // With no active trip the map needs fresh data: booking, stations and
                    // subscription, plus card status only when payment is enabled in config.
                    MapFirestoreViewModel.this.refreshBooking();
                    MapFirestoreViewModel.this.refreshDockStations();
                    MapFirestoreViewModel.this.checkSubscription();
                    if (MapFirestoreViewModel.this.config.isPaymentEnabled()) {
                        MapFirestoreViewModel.this.updateCardStatus();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable t) {
                MapFirestoreViewModel.this.logger.error("error when checking resumedState. " + t.getMessage());
                // On a lookup error only booking and stations are refreshed; subscription and card
                // status are skipped.
                MapFirestoreViewModel.this.refreshBooking();
                MapFirestoreViewModel.this.refreshDockStations();
            }
        });
        this.getDisposables().add(disposable);
    }
    
    /**
     * Picks the details-panel state in a fixed order: no station, then grab range, then route
     * range, then out of range. A station inside grab range never gets a route-range state. For a
     * null station the nearest-station distance is compared inclusively: with 800 against a
     * maximum of 1000 the result is NO_STATION_NEAREST_STATION_IN_RANGE_OF_ROUTE; with 1200 it is
     * OUT_RANGE. Booking-aware states appear only when a push token exists and booking is enabled.
     */
    private final GoBikeStationDetails.StationState resolveStationState(final DockStation station, final Location location, final float nearestStationDistance) {
        GoBikeStationDetails.StationState stationState;
        if (station == null) {
            if (nearestStationDistance <= this.config.getMaxBuildRouteDistance()) {
                stationState = GoBikeStationDetails.StationState.NO_STATION_NEAREST_STATION_IN_RANGE_OF_ROUTE;
            }
            else {
                stationState = GoBikeStationDetails.StationState.NO_STATION_NEAREST_STATION_OUT_RANGE_OF_ROUTE;
            }
        }
        else if (StationUtilsKt.isStationInRangeOfGrab(location, station.getLocation(), this.config)) {
            // Inside grab range, available bikes come first. With 0 available,
            // containsNotAvailableBikes picks the charging variant, for example a station whose
            // bikes are all charging.
            if (station.getAvailableBikes() > 0) {
                if (this.authManager.hasPushToken() && this.config.isBookingEnabled()) {
                    final Booking booking = this.currentBooking.getValue();
                    // BIKE_BOOKED is chosen only when the cached booking belongs to this very
                    // station; a booking elsewhere still shows bikes available here.
                    if (booking != null && booking.hasUserBookingAtStation(station)) {
                        stationState = GoBikeStationDetails.StationState.STATION_IN_RANGE_OF_GRAB_BIKE_BOOKED;
                    }
                    else {
                        stationState = GoBikeStationDetails.StationState.STATION_IN_RANGE_OF_GRAB_BIKES_AVAILABLE;
                    }
                }
                else {
                    stationState = GoBikeStationDetails.StationState.STATION_IN_RANGE_OF_GRAB_BIKES_AVAILABLE;
                }
            }
            else if (station.containsNotAvailableBikes()) {
                stationState = GoBikeStationDetails.StationState.STATION_IN_RANGE_OF_GRAB_NO_BIKES_AVAILABLE_CHARGING;
            }
            else {
                stationState = GoBikeStationDetails.StationState.STATION_IN_RANGE_OF_GRAB_NO_BIKES_AVAILABLE;
            }
        }
        else if (StationUtilsKt.isStationInRangeOfRoute(location, station.getLocation(), this.config)) {
            if (this.authManager.hasPushToken() && this.config.isBookingEnabled()) {
                final boolean hasCurrentBooking = this.hasCurrentBooking();
                if (hasCurrentBooking) {
                    final Booking booking2 = this.currentBooking.getValue();
                    // A booking at another station splits on this station's availability into the
                    // BOOKED_ON_OTHER_STATION variants.
                    if (booking2 != null && booking2.hasUserBookingAtStation(station)) {
                        stationState = GoBikeStationDetails.StationState.STATION_IN_RANGE_OF_ROUTE_BIKE_BOOKED;
                    }
                    else if (station.getAvailableBikes() > 0) {
                        stationState = GoBikeStationDetails.StationState.STATION_IN_RANGE_OF_ROUTE_BIKE_BOOKED_ON_OTHER_STATION_BIKES_AVAILABLE;
                    }
                    else {
                        stationState = GoBikeStationDetails.StationState.STATION_IN_RANGE_OF_ROUTE_BIKE_BOOKED_ON_OTHER_STATION_BIKES_NOT_AVAILABLE;
                    }
                }
                else {
                    if (hasCurrentBooking) {
                        throw new NoWhenBranchMatchedException();
                    }
                    // With no booking held, the BOOKING_ENABLED variants split only on whether
                    // available bikes is above zero.
                    if (station.getAvailableBikes() > 0) {
                        stationState = GoBikeStationDetails.StationState.STATION_IN_RANGE_OF_ROUTE_BIKE_NOT_BOOKED_BIKES_AVAILABLE_BOOKING_ENABLED;
                    }
                    else {
                        stationState = GoBikeStationDetails.StationState.STATION_IN_RANGE_OF_ROUTE_BIKE_NOT_BOOKED_BIKES_NOT_AVAILABLE_BOOKING_ENABLED;
                    }
                }
            }
            else if (station.getAvailableBikes() > 0) {
                stationState = GoBikeStationDetails.StationState.STATION_IN_RANGE_OF_ROUTE_BIKE_NOT_BOOKED_BIKES_AVAILABLE_BOOKING_DISABLED;
            }
            else {
                stationState = GoBikeStationDetails.StationState.STATION_IN_RANGE_OF_ROUTE_BIKE_NOT_BOOKED_BIKES_NOT_AVAILABLE_BOOKING_DISABLED;
            }
        }
        else if (this.authManager.hasPushToken() && this.config.isBookingEnabled()) {
            final Booking booking3 = this.currentBooking.getValue();
            if (booking3 != null && booking3.hasUserBookingAtStation(station)) {
                stationState = GoBikeStationDetails.StationState.STATION_OUT_OF_ROUTE_RANGE_BIKE_BOOKED;
            }
            else {
                stationState = GoBikeStationDetails.StationState.STATION_OUT_OF_ROUTE_RANGE_BIKE_NOT_BOOKED;
            }
        }
        else {
            stationState = GoBikeStationDetails.StationState.STATION_OUT_OF_ROUTE_RANGE_BIKE_NOT_BOOKED;
        }
        return stationState;
    }
    
    /**
     * Reads only the first route's first leg and returns one encoded polyline string per step, in
     * step order. The list must hold at least one route with at least one leg, or get(0) throws.
     */
    private final List<String> extractPolylines(final List<Routs> list) {
        final Iterable iterable = ((Legs)list.get(0).getLegs().get(0)).getSteps();
        final Collection<String> collection = new ArrayList<String>();
        final Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            collection.add(((Steps)iterator.next()).getPolyline().getPoints());
        }
        return (List<String>)collection;
    }
    
    /**
     * Returns null when no location is known; otherwise the shared helper picks from all cached
     * stations using config thresholds.
     */
    public final DockStation findNearestStation() {
        final Location lastLocation = this.locationManager.getLastLocation();
        DockStation nearestStationWithBikes;
        if (lastLocation != null) {
            nearestStationWithBikes = StationUtilsKt.findNearestStationWithBikes(lastLocation, this.dockStationRepository.getStations(), this.config, this.logger);
        }
        else {
            nearestStationWithBikes = null;
        }
        return nearestStationWithBikes;
    }
    
    public final MutableLiveData<ErrandResult<String>> getCardUrl() {
        return this.cardUrl;
    }
    
    public final MutableLiveData<MapBlockReason> getCardStatus() {
        return this.cardStatus;
    }
    
    public final MutableLiveData<BookingCancellationResult> getCancellationResult() {
        return this.cancellationResult;
    }
    
    public final MutableLiveData<BookingCreationResult> getCreationResult() {
        return this.creationResult;
    }
    
    /**
     * Integer division drops the remainder: 1800 seconds gives 30, 1799 gives 29.
     */
    public final long getMaxBookingMinutes() {
        return this.config.getBookingDeltaSeconds() / 60L;
    }
    
    public final MutableLiveData<BookingExpirationInfo> getExpirationInfo() {
        return this.expirationInfo;
    }
    
    /**
     * Adds the maximum booking minutes to the current local time and formats it as hours and
     * minutes, for example 14:50 plus 30 gives 15:20.
     */
    public final String formatReturnTime() {
        final Calendar instance = Calendar.getInstance();
        instance.add(Calendar.MINUTE, (int)this.getMaxBookingMinutes());
        final AppUtils instance2 = AppUtils.INSTANCE;
        final Date time = instance.getTime();
        return instance2.formatDate(time, "HH:mm");
    }
    
    public final MutableLiveData<Boolean> getNavigateToTrip() {
        return this.navigateToTrip;
    }
    
    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }
    
    /**
     * Reads the repository's selected station, not the selectedStation LiveData, and throws when
     * none is set, so callers must call it only after a selection exists.
     */
    public final String getSelectedStationName() {
        final DockStation selectedStation = this.dockStationRepository.getSelectedStation();
        if (selectedStation == null) {
            throw new IllegalArgumentException("Selected station is null");
        }
        return selectedStation.getName();
    }
    
    public final boolean hasLocation() {
        return this.locationManager.getLastLocation() != null;
    }
    
    public final MutableLiveData<Boolean> getSubscribed() {
        return this.subscribed;
    }
    
    /**
     * The screen observes cardUrl for the result. A null response, an empty URL and a request
     * error all give an ErrandResult holding null, so observers cannot tell these cases apart.
     */
    public final void loadAttachCardUrl() {
        this.loading.setValue(true);
        final Disposable disposable = this.paymentManager.getAttachCreditCardUrl().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<GetCardUriResponseData>() {
            @Override
            public final void accept(final GetCardUriResponseData getCardUriResponseData) {
                MapFirestoreViewModel.this.logger.debug("loadAttachCardUrl() success", new Object[0]);
                MapFirestoreViewModel.this.getLoading().setValue(false);
                if (TextUtils.isEmpty((getCardUriResponseData != null) ? getCardUriResponseData.getUrl() : null)) {
                    MapFirestoreViewModel.this.logger.error("loadAttachCardUrl() error URL is empty");
                    MapFirestoreViewModel.this.getCardUrl().setValue(new ErrandResult(null));
                }
                else {
                    MapFirestoreViewModel.this.getCardUrl().setValue(new ErrandResult(getCardUriResponseData.getUrl()));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(final Throwable t) {
                MapFirestoreViewModel.this.logger.error("loadAttachCardUrl() error " + t.getMessage());
                MapFirestoreViewModel.this.getLoading().setValue(false);
                MapFirestoreViewModel.this.getCardUrl().setValue(new ErrandResult(null));
            }
        });
        this.getDisposables().add(disposable);
    }
    
    /**
     * Signing out reruns the same trip check and refresh as a resume.
     */
    public final void onSignOut() {
        this.logger.debug("onSingOut()", new Object[0]);
        this.checkResumedState();
    }
    
    /**
     * The station may be null when no location is known; it is still passed to selectStation with
     * FIND_NEAREST, and only whether it was found is logged.
     */
    public final void selectNearestStationWithBikes() {
        final DockStation nearestStation = this.findNearestStation();
        final Logger logger = this.logger;
        final StringBuilder append = new StringBuilder().append("selectNearestDockStationWithBikes() station != null ");
        boolean b;
        if (nearestStation != null) {
            b = true;
        }
        else {
            b = false;
        }
        logger.debug(append.append(b).toString(), new Object[0]);
        this.selectStation(nearestStation, StationSelectionReason.FIND_NEAREST, true);
    }
    
    /**
     * Never emits an error for a missing location or an unsuccessful response: both give a
     * RouteInfo with an empty summary and no polylines. Errors raised by the directions repository
     * still reach the subscriber. No schedulers are applied here, so the caller chooses the
     * threads.
     */
    public final Observable<RouteInfo> fetchDirections(final DockStation dockStation) {
        final Location lastLocation = this.locationManager.getLastLocation();
        Observable<RouteInfo> observable;
        if (lastLocation != null) {
            observable = this.mapRepository.fetchDirections(dockStation, lastLocation).flatMap(new Function<GoogleMapDirectionResponse, Observable<RouteInfo>>() {
                @Override
                public final Observable<RouteInfo> apply(final GoogleMapDirectionResponse googleMapDirectionResponse) {
                    Observable<RouteInfo> result;
                    if (googleMapDirectionResponse.isSuccess()) {
                        result = Observable.just(new RouteInfo(googleMapDirectionResponse.routeSummary(), MapFirestoreViewModel.this.extractPolylines(googleMapDirectionResponse.getRoutes())));
                    }
                    else {
                        result = Observable.just(new RouteInfo("", CollectionsKt.<String>emptyList()));
                    }
                    return result;
                }
            });
        }
        else {
            observable = Observable.just(new RouteInfo("", CollectionsKt.<String>emptyList()));
        }
        return observable;
    }
    
    /**
     * Swaps the selected station for its fresh copy from a new station list, matched by id. If the
     * id is missing or the list is null, the selection becomes a SelectedDockStation holding a
     * null station; the old object is not kept. When nothing was selected, nothing is emitted.
     */
    public final void reselectStation(final List<DockStation> list) {
        final SelectedDockStation selectedDockStation = (SelectedDockStation)this.getSelectedStation().getValue();
        DockStation station;
        if (selectedDockStation != null) {
            station = selectedDockStation.getStation();
        }
        else {
            station = null;
        }
        if (station != null) {
            DockStation updatedStation = null;
            if (list != null) {
                final Iterator<DockStation> iterator = list.iterator();
                while (iterator.hasNext()) {
                    final DockStation next = iterator.next();
                    if (next.getId() == station.getId()) {
                        updatedStation = next;
                        break;
                    }
                }
            }
            this.getSelectedStation().setValue(new SelectedDockStation(updatedStation, StationSelectionReason.OTHER));
        }
    }
    
    /**
     * The nearest-station distance is computed on every call, although resolveStationState uses it
     * only when the station is null.
     */
    public final GoBikeStationDetails.StationDetailsData buildStationDetails(final DockStation dockStation) {
        final float nearestStationDistance = this.nearestStationDistance();
        return new GoBikeStationDetails.StationDetailsData(this.resolveStationState(dockStation, this.locationManager.getLastLocation(), nearestStationDistance), dockStation, this.authRepository.getUser());
    }
    
    /**
     * Runs only while this object is registered as an observer of a lifecycle; each resume
     * triggers the full trip check.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onResume() {
        this.logger.debug("onResume()", new Object[0]);
        this.checkResumedState();
    }
    
    /**
     * Uses a pending station id once. It is cleared before the lookup so it cannot be applied
     * twice. If no cached station matches, the nearest station with bikes is chosen instead, and
     * the map is then hidden in both cases.
     */
    public final void disposeSubscription() {
        final Integer stationIdArg = this.getSelectedStationId();
        if (stationIdArg != null) {
            final int intValue = stationIdArg;
            this.setSelectedStationId(null);
            final DockStation stationById = this.findStationById(intValue);
            boolean selectStation = false;
            if (stationById != null) {
                this.selectStation(stationById, StationSelectionReason.AUTO, true);
                selectStation = true;
            }
            if (!selectStation) {
                this.selectNearestStationWithBikes();
            }
            this.setMapVisible(false);
        }
    }
    
    /**
     * Does nothing when there is no selection or the selection holds no station. Success reports a
     * creation result with no messages; the booking cache is not refreshed here.
     */
    public final void bookSelectedStation() {
        final SelectedDockStation selectedDockStation = (SelectedDockStation)this.getSelectedStation().getValue();
        if (selectedDockStation != null) {
            final DockStation station = selectedDockStation.getStation();
            if (station != null) {
                final int id = station.getId();
                this.loading.setValue(true);
                this.getDisposables().add(this.bookingRepository.startBooking(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public final void accept(final Object o) {
                        MapFirestoreViewModel.this.getLoading().setValue(false);
                        MapFirestoreViewModel.this.getCreationResult().setValue(new BookingCreationResult(true, null, null));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(final Throwable t) {
                        MapFirestoreViewModel.this.getLoading().setValue(false);
                        MutableLiveData<BookingCreationResult> mutableLiveData = MapFirestoreViewModel.this.getCreationResult();
                        BookingCreationResult bookingCreationResult;
                        // Maps server error codes to popup texts: 1507 gives the card title with
                        // the generic card error, 1515 the card title with the unpaid-invoices
                        // message, and any other code or a non-server error gives no messages.
                        if (t instanceof ResponseStatusException) {
                            final int errorCode = ((ResponseStatusException)t).getResponseStatus().getErrorCode();
                            if (errorCode != 1507) {
                                if (errorCode != 1515) {
                                    bookingCreationResult = new BookingCreationResult(false, null, null);
                                }
                                else {
                                    bookingCreationResult = new BookingCreationResult(false, com.vaimoo.privifen.R.string.component_popup_card_title, com.vaimoo.privifen.R.string.component_popup_card_error_unpaid_invoices_message);
                                }
                            }
                            else {
                                bookingCreationResult = new BookingCreationResult(false, com.vaimoo.privifen.R.string.component_popup_card_title, com.vaimoo.privifen.R.string.component_popup_card_error_message);
                            }
                        }
                        else {
                            bookingCreationResult = new BookingCreationResult(false, null, null);
                        }
                        mutableLiveData.setValue(bookingCreationResult);
                    }
                }));
            }
        }
    }
    
    /**
     * Only runs when a booking is cached, since its id is needed for the request. Success reports
     * -1 with the result and does not refetch bookings.
     */
    public final void cancelBooking() {
        final Booking booking = this.currentBooking.getValue();
        if (booking != null) {
            this.loading.setValue(true);
            this.getDisposables().add(this.bookingRepository.cancelBooking(booking.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                @Override
                public final void accept(final Object o) {
                    MapFirestoreViewModel.this.getLoading().setValue(false);
                    MapFirestoreViewModel.this.getCancellationResult().setValue(new BookingCancellationResult(true, -1));
                }
            }, new Consumer<Throwable>() {
                @Override
                public final void accept(final Throwable t) {
                    MapFirestoreViewModel.this.getLoading().setValue(false);
                    MutableLiveData<BookingCancellationResult> mutableLiveData;
                    BookingCancellationResult bookingCancellationResult;
                    // Every server error gives the booking-cancel message; any other failure gives
                    // the unexpected-error toast text.
                    if (t instanceof ResponseStatusException) {
                        if (((ResponseStatusException)t).getResponseStatus().getErrorCode() == 1405) {
                            mutableLiveData = MapFirestoreViewModel.this.getCancellationResult();
                            bookingCancellationResult = new BookingCancellationResult(false, com.vaimoo.privifen.R.string.component_popup_booking_cancel_error_message);
                        }
                        else {
                            mutableLiveData = MapFirestoreViewModel.this.getCancellationResult();
                            bookingCancellationResult = new BookingCancellationResult(false, com.vaimoo.privifen.R.string.component_popup_booking_cancel_error_message);
                        }
                    }
                    else {
                        mutableLiveData = MapFirestoreViewModel.this.getCancellationResult();
                        bookingCancellationResult = new BookingCancellationResult(false, com.vaimoo.privifen.R.string.component_toast_unexpected_message);
                    }
                    mutableLiveData.setValue(bookingCancellationResult);
                    // After a failed cancel the booking is fetched again, so the cache matches the
                    // server.
                    MapFirestoreViewModel.this.refreshBooking();
                }
            }));
        }
    }
    
    /**
     * The start time is taken before subscribing, so the analytics value is the time until the
     * first station list arrives. The subscription is made before loadAndTrackStationUpdates
     * starts.
     */
    public final void loadDockStations() {
        final long currentTimeMillis = System.currentTimeMillis();
        this.stationsDisposable = this.dockStationRepository.stationsObservable().subscribe(new Consumer<List<? extends DockStation>>() {
            @Override
            public final void accept(final List<? extends DockStation> list) {
                // only the first emission is needed
                final Disposable disposable = MapFirestoreViewModel.this.stationsDisposable;
                // The field is assigned only when subscribe() returns, so an emission delivered
                // during the subscribe call finds null here and disposal is skipped.
                if (disposable != null) {
                    disposable.dispose();
                }
                MapFirestoreViewModel.this.analytics.trackDockStationsFetch(System.currentTimeMillis() - currentTimeMillis);
                // Once stations exist, the map data, booking and booking expiration are refreshed
                // in that order.
                MapFirestoreViewModel.this.refreshDockStations();
                MapFirestoreViewModel.this.refreshBooking();
                MapFirestoreViewModel.this.bindBookingState();
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(final Throwable t) {
                final Disposable disposable = MapFirestoreViewModel.this.stationsDisposable;
                if (disposable != null) {
                    disposable.dispose();
                }
                MapFirestoreViewModel.this.logger.error("Error happened when loading DockStations.");
            }
        });
        this.dockStationRepository.loadAndTrackStationUpdates();
    }
    
    static {
        new Companion();
    }
    
    /**
     * Every LiveData starts with no value, so getValue returns null until the first set; loading,
     * for example, is null rather than false before any request.
     */
    public MapFirestoreViewModel(final DockStationRepository dockStationRepository, final LocationProvider locationManager, final GoogleDirectionsRepository mapRepository, final TripLoader restoreStateManager, final BookingRepository bookingRepository, final BookingPreferences bookingStorage, final AppConfig config, final PaymentManager paymentManager, final AuthManager authManager, final Session authRepository, final AnalyticsTracker analytics) {
        super(dockStationRepository);
        this.dockStationRepository = dockStationRepository;
        this.locationManager = locationManager;
        this.mapRepository = mapRepository;
        this.restoreStateManager = restoreStateManager;
        this.bookingRepository = bookingRepository;
        this.bookingStorage = bookingStorage;
        this.config = config;
        this.paymentManager = paymentManager;
        this.authManager = authManager;
        this.authRepository = authRepository;
        this.analytics = analytics;
        this.loading = new MutableLiveData<Boolean>();
        this.navigateToTrip = new MutableLiveData<Boolean>();
        this.cardStatus = new MutableLiveData<MapBlockReason>();
        this.cardUrl = new MutableLiveData<ErrandResult<String>>();
        this.subscribed = new MutableLiveData<Boolean>();
        this.cancellationResult = new MutableLiveData<BookingCancellationResult>();
        this.expirationInfo = new MutableLiveData<BookingExpirationInfo>();
        this.creationResult = new MutableLiveData<BookingCreationResult>();
        this.logger = LoggerFactory.Companion.getLogger(MapFirestoreViewModel.class);
        this.currentBooking = new MutableLiveData<Booking>();
    }
    
    /**
     * Has no members; its private constructor allows creation only from inside
     * MapFirestoreViewModel.
     */
    public static final class Companion
    {
        private Companion() {
        }
    }
}
