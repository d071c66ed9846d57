/*
 * Backs the trip screen with LiveData for trip details, booking expiration and whether the lock
 * dialog is needed. When a current bike exists, lockBike() releases it and, for tablet bikes, also
 * releases the booking ticket in the background. It then clears the tablet IMEI and raises
 * lockDialogNeeded. fetchTripDetails() loads trip details and posts them after a delay, or posts
 * null on failure. Other members read and mark the first-unlock flag, consume an auto-selected
 * station id, start the superclass's booking-expiration load and expose a cockpit-details load.
 * Subscriptions go into the superclass's disposables.
 */
package dk.privifen.mobile.feature.trip;

import androidx.lifecycle.MutableLiveData;

import dk.privifen.mobile.config.Optional;
import dk.privifen.mobile.config.TripLoader;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.booking.BookingPreferences;
import dk.privifen.mobile.model.Bike;
import dk.privifen.mobile.model.BookingExpirationInfo;
import dk.privifen.mobile.model.CockpitDetails;
import dk.privifen.mobile.model.DockStation;
import dk.privifen.mobile.model.StationSelectionReason;
import dk.privifen.mobile.model.TripDetails;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.BookingRepository;
import dk.privifen.mobile.repository.DockStationRepository;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.ui.MapViewModel;
import dk.privifen.mobile.unlock.FirstUnlockStore;

import java.util.concurrent.TimeUnit;

public final class TripViewModel extends MapViewModel
{
    private final BikeRepository bikeRepository;
    private final BookingRepository bookingRepository;
    private final BookingPreferences bookingStorage;
    private final FirstUnlockStore appPrefs;
    private final TripLoader restoreStateManager;
    private final Logger logger;
    private final MutableLiveData<TripDetails> tripDetails;
    private final MutableLiveData<BookingExpirationInfo> bookingExpirationInfo;
    /**
     * Within this class only lockBike() writes it, always with true.
     */
    private final MutableLiveData<Boolean> lockDialogNeeded;

    public TripViewModel(final BikeRepository bikeRepository, final Session authRepository, final BookingRepository bookingRepository,
                         final BookingPreferences bookingStorage, final FirstUnlockStore appPrefs, final DockStationRepository dockStationRepo, final TripLoader restoreStateManager) {
        super(dockStationRepo);
        this.logger = LoggerFactory.Companion.getLogger((Class<?>)TripViewModel.class);
        this.tripDetails = new MutableLiveData<TripDetails>();
        this.bookingExpirationInfo = new MutableLiveData<BookingExpirationInfo>();
        this.lockDialogNeeded = new MutableLiveData<Boolean>();
        this.bikeRepository = bikeRepository;
        this.bookingRepository = bookingRepository;
        this.bookingStorage = bookingStorage;
        this.appPrefs = appPrefs;
        this.restoreStateManager = restoreStateManager;
    }

    public final MutableLiveData<TripDetails> getTripDetails() {
        return this.tripDetails;
    }

    /**
     * Does nothing without a current bike. The bike is released before the ticket call. Both the
     * success path and the error path clear the tablet IMEI and set lockDialogNeeded, so the
     * dialog follows even when the ticket release fails.
     */
    public final void lockBike() {
        final Bike bike = this.bikeRepository.getBike();
        if (bike != null) {
            this.bikeRepository.releaseBike();
            if (bike.hasFeature(Bike.Feature.HAS_TABLET)) {
                // Results are observed on the main thread because LiveData.setValue must be called
                // there.
                final io.reactivex.disposables.Disposable subscription = this.bikeRepository.releaseBookingTicket().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public final void accept(final Object result) {
                        TripViewModel.this.bikeRepository.clearTabletImei();
                        TripViewModel.this.getLockDialogNeeded().setValue(true);
                        TripViewModel.this.logger.debug("success", new Object[0]);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public final void accept(final Throwable t) {
                        TripViewModel.this.bikeRepository.clearTabletImei();
                        final Logger logger = TripViewModel.this.logger;
                        final StringBuilder sb = new StringBuilder();
                        sb.append(t);
                        sb.append(".message");
                        logger.debug(sb.toString(), new Object[0]);
                        TripViewModel.this.getLockDialogNeeded().setValue(true);
                    }
                });
                this.getDisposables().add(subscription);
            }
            else {
                // Non-tablet bikes raise the flag synchronously, so lockBike() itself must run on
                // the main thread for this setValue.
                this.bikeRepository.clearTabletImei();
                this.lockDialogNeeded.setValue(true);
            }
        }
    }

    /**
     * Consumes the pending station id: it is cleared before the lookup, so a second call returns
     * false. Example: with id 42 and no loaded station 42, the call returns false and the id is
     * still gone.
     */
    public final boolean resolveAutoSelectedStation() {
        this.logger.debug("resolveAutoSelectedStation() " + this.getSelectedStationId(), new Object[0]);
        final Number selectedStationId = this.getSelectedStationId();
        if (selectedStationId == null) {
            return false;
        }
        final int intValue = selectedStationId.intValue();
        this.setSelectedStationId(null);
        final DockStation stationById = this.findStationById(intValue);
        if (stationById != null) {
            this.selectStation(stationById, StationSelectionReason.OTHER, true);
            return true;
        }
        return false;
    }

    /**
     * Marks the first-unlock screen as shown, after which isFirstLaunch() returns false.
     */
    public final void clearAppPrefs() {
        this.appPrefs.markFirstUnlockShown();
    }

    public final boolean isFirstLaunch() {
        return !this.appPrefs.isFirstUnlockShown();
    }

    /**
     * The success value is delivered 1800 ms after the repository emits; a failure posts null, so
     * observers of tripDetails must handle null.
     */
    public final void fetchTripDetails() {
        this.logger.debug("getTripDetails()", new Object[0]);
        final io.reactivex.disposables.Disposable subscription = this.bikeRepository.getTripDetails()
                .delay(1800L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<TripDetails>() {
            @Override
            public final void accept(final TripDetails tripDetails) {
                TripViewModel.this.logger.debug("getTripDetails(). success", new Object[0]);
                TripViewModel.this.getTripDetails().setValue(tripDetails);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public final void accept(final Throwable t) {
                final Logger logger = TripViewModel.this.logger;
                final StringBuilder sb = new StringBuilder();
                sb.append("getTripDetails(). errorMessage ");
                sb.append(t.getMessage());
                logger.warn(sb.toString());
                TripViewModel.this.getTripDetails().setValue((TripDetails)null);
            }
        });
        this.getDisposables().add(subscription);
    }

    /**
     * Starts the superclass's booking-expiration load, which writes into bookingExpirationInfo
     * using the booking storage and repository.
     */
    public final void disposeSubscription() {
        super.loadBookingExpiration(this.bookingStorage, this.bookingRepository, this.bookingExpirationInfo);
    }

    public final MutableLiveData<BookingExpirationInfo> getBookingExpirationInfo() {
        return this.bookingExpirationInfo;
    }

    /**
     * Returns the loader's Single without subscribing; the caller subscribes and picks schedulers.
     */
    public final io.reactivex.Single<Optional<CockpitDetails>> getCockpitDetails() {
        return this.restoreStateManager.loadCockpitDetails();
    }

    public final MutableLiveData<Boolean> getLockDialogNeeded() {
        return this.lockDialogNeeded;
    }

    // The trip screen's names for the members above.

    /** Whether the first-unlock welcome dialog is still to be shown. */
    public final boolean shouldShowWelcomeDialog() {
        return isFirstLaunch();
    }

    /**
     * Same effect as clearAppPrefs(): shouldShowWelcomeDialog() returns false afterwards.
     */
    public final void onWelcomeDialogShown() {
        clearAppPrefs();
    }

    /** Selects a station chosen elsewhere (see resolveAutoSelectedStation), which the camera then frames. */
    public final boolean needsCameraUpdate() {
        return resolveAutoSelectedStation();
    }

    /** With the stations known, a booking's expiration can name its station. */
    public final void onStationsUpdated() {
        disposeSubscription();
    }
}
