/*
 * View model behind the dock-station map. It exposes the station list, the selected station and a
 * selection flag as LiveData, and holds the last location and a selected station id for its owner.
 * Between ON_START and ON_STOP of the lifecycle it observes, it subscribes to the repository's
 * station stream and pushes each list into dockStations; onCleared also disposes that
 * subscription. loadBookingExpiration fetches a stored booking on the io scheduler, builds a
 * BookingExpirationInfo on the main thread, and drops the stored booking on both success and
 * error.
 */
package dk.privifen.mobile.ui;

import android.location.Location;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import dk.privifen.common.model.rest.data.BookingInfoData;
import dk.privifen.mobile.config.AppUtils;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.booking.BookingPreferences;
import dk.privifen.mobile.model.BookingExpirationInfo;
import dk.privifen.mobile.model.BookingInfo;
import dk.privifen.mobile.model.DockStation;
import dk.privifen.mobile.model.SelectedDockStation;
import dk.privifen.mobile.model.StationSelectionReason;
import dk.privifen.mobile.repository.BookingRepository;
import dk.privifen.mobile.repository.DockStationRepository;

import java.util.Iterator;
import java.util.List;

public class MapViewModel extends GobikeViewModel implements LifecycleObserver {
    private final DockStationRepository dockStationRepo;
    private final MutableLiveData<List<DockStation>> dockStations = new MutableLiveData<>();
    private Location lastLocation;
    private final Logger logger;
    private Integer selectedStationId;
    private final MutableLiveData<SelectedDockStation> selectedStation = new MutableLiveData<>();
    private final MutableLiveData<Boolean> stationSelected = new MutableLiveData<>();
    /**
     * Kept apart from the composite so ON_STOP can dispose only the station stream. It is
     * reassigned on every ON_START.
     */
    private io.reactivex.disposables.Disposable stationsSubscription;

    public MapViewModel(DockStationRepository dockStationRepository) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(dockStationRepository, "dockStationRepo");
        this.dockStationRepo = dockStationRepository;
        this.logger = LoggerFactory.Companion.getLogger(MapViewModel.class);
    }

    // Accessors used by the anonymous callbacks below.
    public static final DockStationRepository access$getDockStationRepo$p(MapViewModel model) {
        return model.dockStationRepo;
    }

    public static final Logger access$getLogger$p(MapViewModel model) {
        return model.logger;
    }

    private final void disposeSubscription() {
        io.reactivex.disposables.Disposable subscription = this.stationsSubscription;
        if (subscription != null) {
            subscription.dispose();
        }
    }

    /**
     * Linear scan of the repository's current stations that returns the first station with a
     * matching id. It returns null when no station matches or when id is null; a null id still
     * walks the whole list.
     */
    public final DockStation findStationById(Integer id) {
        DockStation station;
        Iterator<DockStation> it = this.dockStationRepo.getStations().iterator();
        while (true) {
            if (!it.hasNext()) {
                station = null;
                break;
            }
            station = it.next();
            int id2 = station.getId();
            if (id != null && id2 == id.intValue()) {
                break;
            }
        }
        return station;
    }

    public final List<DockStation> getDockStationList() {
        return this.dockStationRepo.getStations();
    }

    public final MutableLiveData<List<DockStation>> getDockStations() {
        return this.dockStations;
    }

    public final Location getLastLocation() {
        return this.lastLocation;
    }

    public final MutableLiveData<SelectedDockStation> getSelectedStation() {
        return this.selectedStation;
    }

    public final Integer getSelectedStationId() {
        return this.selectedStationId;
    }

    public final MutableLiveData<Boolean> getStationSelected() {
        return this.stationSelected;
    }

    public final void loadBookingExpiration(final BookingPreferences bookingPreferences, BookingRepository bookingRepository, final MutableLiveData<BookingExpirationInfo> bookingExpirationInfo) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(bookingPreferences, "bookingStorage");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(bookingRepository, "bookingRepository");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(bookingExpirationInfo, "bookingExpirationInfo");
        // Does nothing when no booking is stored. Otherwise the request's subscription joins the
        // shared composite, so ON_DESTROY disposes it.
        if (bookingPreferences.hasBooking()) {
            io.reactivex.disposables.CompositeDisposable disposables = getDisposables();
            io.reactivex.disposables.Disposable disposable = bookingRepository.getBookingInfo(bookingPreferences.getBookingId()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<BookingInfoData>() {
                @Override
                public final void accept(BookingInfoData bookingInfoData) {
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object) bookingInfoData, "bookingInfoData");
                    BookingInfo from = BookingInfo.Companion.from(bookingInfoData);
                    List<DockStation> stations = MapViewModel.access$getDockStationRepo$p(MapViewModel.this).getStations();
                    Iterator<DockStation> it = stations.iterator();
                    DockStation dockStation;
                    while (true) {
                        if (!it.hasNext()) {
                            dockStation = null;
                            break;
                        }
                        dockStation = it.next();
                        // Finds the station the booking belongs to; dockStation stays null if the
                        // repository holds no station with that id.
                        if (dockStation.getId() == from.getDockingStationId()) {
                            break;
                        }
                    }
                    AppUtils appUtils = AppUtils.instance;
                    // Remaining-time text: minutesBetween on the parsed expiry and server UTC
                    // times, converted to a String. It is computed before the status is checked.
                    String s = String.valueOf(appUtils.minutesBetween(appUtils.parseServerDate(from.getExpiresDate()), AppUtils.instance.parseServerDate(from.getServerUtcTime())));
                    // Only ACTIVE and EXPIRED statuses publish a value; any other status publishes
                    // nothing. Publishing needs the station found above: if none matched, throwNpe
                    // raises a NullPointerException instead.
                    if (kotlin.jvm.internal.Intrinsics.areEqual((Object) from.getStatus(), (Object) BookingInfo.Status.ACTIVE.getValue())) {
                        MutableLiveData<BookingExpirationInfo> liveData = bookingExpirationInfo;
                        BookingInfo.Status status = BookingInfo.Status.ACTIVE;
                        if (dockStation != null) {
                            liveData.setValue(new BookingExpirationInfo(status, dockStation.getAddress(), s, dockStation.getId()));
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwNpe();
                            throw null;
                        }
                    } else if (kotlin.jvm.internal.Intrinsics.areEqual((Object) from.getStatus(), (Object) BookingInfo.Status.EXPIRED.getValue())) {
                        MutableLiveData<BookingExpirationInfo> liveData = bookingExpirationInfo;
                        BookingInfo.Status status2 = BookingInfo.Status.EXPIRED;
                        if (dockStation != null) {
                            liveData.setValue(new BookingExpirationInfo(status2, dockStation.getAddress(), s, dockStation.getId()));
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwNpe();
                            throw null;
                        }
                    }
                    // Once the info has been handled, the stored booking is dropped, so later
                    // calls find no booking until a new one is stored.
                    bookingPreferences.clear();
                }
            }, new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public final void accept(Throwable error) {
                    // A failed fetch also drops the stored booking and then logs the error
                    // message.
                    bookingPreferences.clear();
                    MapViewModel.access$getLogger$p(MapViewModel.this).log("Error: " + error.getMessage(), new Object[0]);
                }
            });
            disposables.add(disposable);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        this.logger.log("onCleared", new Object[0]);
        // Disposes the station subscription here as well, so it does not outlive the view model
        // even when no ON_STOP arrives. The composite is cleared separately by destroyDisposable.
        disposeSubscription();
    }

    public final void refreshDockStations() {
        // Publishes the repository's current list with setValue, which LiveData requires to run on
        // the main thread.
        this.dockStations.setValue(getDockStationList());
    }

    /**
     * Stores the station in the repository, publishes it together with the reason, then publishes
     * z as the selection flag. Unlike reason, dockStation is not null-checked.
     */
    public final void selectStation(DockStation dockStation, StationSelectionReason stationSelectionReason, boolean z) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(stationSelectionReason, "reason");
        this.logger.log("selectStation() " + dockStation + ", reason: " + stationSelectionReason, new Object[0]);
        this.dockStationRepo.setSelectedStation(dockStation);
        this.selectedStation.setValue(new SelectedDockStation(dockStation, stationSelectionReason));
        this.stationSelected.setValue(Boolean.valueOf(z));
    }

    public final void setLastLocation(Location location) {
        this.lastLocation = location;
    }

    public final void setMapVisible(boolean z) {
    }

    public final void setSelectedStationId(Integer num) {
        this.selectedStationId = num;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void subscribeToDockStationsUpdates() {
        // Runs on ON_START, and each emitted list replaces dockStations' value. The handle is kept
        // so that ON_STOP and onCleared can dispose it.
        this.stationsSubscription = this.dockStationRepo.stationsObservable().subscribe(new io.reactivex.functions.Consumer<List<DockStation>>() {
            @Override
            public final void accept(List<DockStation> list) {
                MapViewModel.access$getLogger$p(MapViewModel.this).log("onDockStationsListChanged", new Object[0]);
                MapViewModel.this.getDockStations().setValue(list);
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void unsubscribeFromDockStationsUpdates() {
        this.logger.log("unsubscribeFromDockStationsUpdates onStop", new Object[0]);
        // Disposing the same subscription again, later in onCleared, has no further effect because
        // RxJava's dispose is idempotent.
        disposeSubscription();
    }
}
