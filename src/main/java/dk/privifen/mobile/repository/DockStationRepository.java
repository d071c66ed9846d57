/*
 * Caches dock stations and bikes read from Firestore and republishes them through two
 * PublishSubjects. loadAndTrackStationUpdates listens to the whole stations collection and, on
 * each snapshot, rebuilds the station list from active, non-blocked documents before emitting it;
 * BookingRepository reads that same list. subscribeToBikeListOnStation listens to the bikes of one
 * station, merges changes into the shared bike set, and emits that station's selectable bikes when
 * something relevant changed. Both return the Firestore registration, which the caller must remove
 * to stop listening, and since PublishSubject does not replay, observers see only later emissions.
 */
package dk.privifen.mobile.repository;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.config.ConfigIdFilter;
import dk.privifen.mobile.config.BikeUtils;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.model.Bike;
import dk.privifen.mobile.model.BikeFirestore;
import dk.privifen.mobile.model.DockStation;
import dk.privifen.mobile.model.DockStationFirestore;

import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Holds current cached list of DockStation
 * - Exposes an Observable that is notified each time batch of stations are loaded from Firestore
 *
 * */
public final class DockStationRepository {

    /**
     * Used both to filter blocked station ids and to decide which bikes are selectable.
     */
    @NotNull
    private final AppConfig config;

    @NotNull
    private final PublishSubject<Iterable<Bike>> bikesSubject;

    /**
     * Receives the live stations list itself, not a copy, so a later snapshot clears and refills
     * the list a subscriber already holds. It also receives onError on a listener failure, after
     * which a PublishSubject delivers nothing more.
     */
    @NotNull
    private final PublishSubject<List<DockStation>> stationsSubject;

    private final Logger logger;
    /**
     * These are Firestore collection and field names; the bike query keeps documents whose
     * dockingStationIdField equals the station id.
     */
    private final String stationsCollection;
    private final String dockingStationIdField;
    private final String bikesCollection;

    @NotNull
    private final FirebaseFirestore firestore;

    /**
     * Mutated in place by the stations listener and handed out by getStations, so readers see its
     * current contents rather than a snapshot.
     */
    @NotNull
    private final List<DockStation> stations;

    /**
     * Holds bikes from every station subscribed to so far. Entries are matched by bike id in
     * upsertBike rather than by set equality, and only clearBikes drops them.
     */
    @NotNull
    private final HashSet<Bike> bikes;

    @Nullable
    private DockStation selectedStation;

    public DockStationRepository(@NotNull AppConfig config) {
        Intrinsics.checkParameterIsNotNull(config, "config");
        this.config = config;
        PublishSubject<Iterable<Bike>> bikesSubject = PublishSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(bikesSubject, "PublishSubject.create()");
        this.bikesSubject = bikesSubject;
        PublishSubject<List<DockStation>> stationsSubject = PublishSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(stationsSubject, "PublishSubject.create()");
        this.stationsSubject = stationsSubject;
        this.logger = LoggerFactory.Companion.create(DockStationRepository.class);
        this.stationsCollection = "docking-stations";
        this.dockingStationIdField = "DockingStationId";
        this.bikesCollection = "bikes";
        FirebaseFirestore store = FirebaseFirestore.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(store, "FirebaseFirestore.getInstance()");
        this.firestore = store;
        this.stations = new ArrayList();
        this.bikes = new HashSet();
    }


    /**
     * Searches linearly by bike id. An unknown id adds a new Bike built from the Firestore object,
     * while a known id updates the cached instance in place, so references held elsewhere stay
     * current.
     */
    private final void upsertBike(BikeFirestore bike) {
        Bike cached = null;

        Iterator<Bike> iterator = bikes.iterator();

        while (iterator.hasNext()) {
            Bike element = iterator.next();
            if (element.getBikeId() == bike.getBikeId()) {
                cached = element;
                break;
            }
        }

        if (cached == null) {
            bikes.add(Bike.Companion.from(bike));
        }
        else {
            cached.update(bike);
        }

    }


    /**
     * Filters the shared bike set to the given station and to bikes the config marks selectable,
     * then emits a new list; an empty list is emitted when none match.
     */
    private final void notifyBikesChange(final int stationId) {
        logger.log("notifyOnDockStationBikesChange. stationId = " + stationId, new Object[0]);

        Collection<Bike> stationBikes = new ArrayList<>();
        for (Bike bike : bikes) {
            if (bike.getDockStationId() == stationId && bike.selectable(config)) {
                stationBikes.add(bike);
            }
        }

        bikesSubject.onNext(stationBikes);
    }


    /**
     * Each call registers a new listener, so calling it for another station without removing the
     * earlier registration keeps both listeners feeding the same bike set and subject.
     */
    @NotNull
    public final ListenerRegistration subscribeToBikeListOnStation(final int stationId) {
        logger.log("subscribeToBikeListOnStation. stationId = " + stationId, new Object[0]);
        ListenerRegistration registration = this.firestore.collection(this.bikesCollection)
            .whereEqualTo(this.dockingStationIdField, stationId)
            .addSnapshotListener(new BikeListListener(stationId));
        Intrinsics.checkExpressionValueIsNotNull(registration, "store.collection(bikesCo…ationListener(stationId))");
        return registration;
    }


    /**
     * Emits nothing on bikesSubject, so subscribers keep the last list until the next
     * notification.
     */
    public final void clearBikes() {
        bikes.clear();
    }


    public final void setSelectedStation(@Nullable DockStation station) {
        selectedStation = station;
    }


    @NotNull
    public final PublishSubject<Iterable<Bike>> bikesObservable() {
        return bikesSubject;
    }


    @NotNull
    public final AppConfig getConfig() {
        return config;
    }


    @NotNull
    public final List<DockStation> getStations() {
        return stations;
    }


    @NotNull
    public final PublishSubject<List<DockStation>> stationsObservable() {
        return stationsSubject;
    }


    @Nullable
    public final DockStation getSelectedStation() {
        return selectedStation;
    }


    @NotNull
    public final ListenerRegistration loadAndTrackStationUpdates() {
        logger.log("loadAndTrackStationUpdates", new Object[0]);
        ListenerRegistration registration = this.firestore.collection(this.stationsCollection)
            .addSnapshotListener(new EventListener<QuerySnapshot>() {
                @Override
                public final void onEvent(@Nullable QuerySnapshot snapshot, @Nullable FirebaseFirestoreException error) {
                    // An error terminates stationsSubject, so later snapshots reach no subscriber
                    // even though the Firestore listener stays registered.
                    if (error != null) {
                        logger.log("loadAndTrackStationUpdates. Exception happened. e " + error.getMessage());
                        stationsObservable().onError(error);
                        return;
                    }

                    if (snapshot == null) {
                        logger.log("loadAndTrackStationUpdates. Snapshot is NULL");
                        stationsObservable().onError(new Throwable("Snapshot is NULL"));
                    }

                    if (snapshot != null) {
                        logger.log("loadAndTrackStationUpdates. update dockStation collection with new set", new Object[0]);
                        DockStation station;

                        // The list is rebuilt from scratch on each snapshot, so stations removed
                        // or deactivated in Firestore disappear. For example, a snapshot of three
                        // documents with one inactive leaves two stations.
                        stations.clear();

                        for (QueryDocumentSnapshot stationDoc : snapshot) {
                            DockStationFirestore firestore = stationDoc.toObject(DockStationFirestore.class);
                            Intrinsics.checkExpressionValueIsNotNull(firestore, "stationDoc.toObject(Dock…ionFirestore::class.java)");

                            // Only active stations whose id the config does not block are kept.
                            if (firestore.getIsActive()
                                && !ConfigIdFilter.Companion.isBlocked(firestore.getDockingStationId(), getConfig())) {
                                station = DockStation.Companion.from(firestore);
                                stations.add(station);
                            }
                        }

                        stationsObservable().onNext(stations);
                    }

                }
            });
        Intrinsics.checkExpressionValueIsNotNull(registration, "store.collection(dockSta…         }\n            })");
        return registration;
    }

    /**
     * Keeps the cached bikes of one station up to date and notifies when the station's bikes have changed.
     */
    public final class BikeListListener implements EventListener<QuerySnapshot> {

        private final int stationId;

        public BikeListListener(int stationId) {
            this.stationId = stationId;
        }

        @Override
        public void onEvent(QuerySnapshot value, FirebaseFirestoreException e) {
            // On an error Firestore passes a null snapshot, so only the log lines run. Unlike the
            // stations listener, nothing is sent to a subject.
            if (e != null) {
                logger.log("subscribeToBikeListOnStation. Exception happened. e " + e.getMessage());
            }
            if (value == null) {
                logger.log("subscribeToBikeListOnStation. Value == NULL");
            }
            if (value != null) {
                // Becomes true once any change in the batch is an add or a removal, or a
                // modification of a cached bike that BikeUtils reports as changed. Once true, the
                // per-bike comparison is skipped for the rest of the batch.
                boolean shouldSendNotification = false;
                Iterator<DocumentChange> iterator = value.getDocumentChanges().iterator();
                while (iterator.hasNext()) {
                    DocumentChange change = iterator.next();
                    Intrinsics.checkExpressionValueIsNotNull(change, "change");
                    BikeFirestore bike = change.getDocument().toObject(BikeFirestore.class);
                    Intrinsics.checkExpressionValueIsNotNull(bike, "change.document.toObject…ikeFirestore::class.java)");
                    // Documents failing the containsNull check are neither cached nor counted
                    // toward a notification.
                    if (bike.containsNull()) {
                        continue;
                    }

                    if (change.getType() == DocumentChange.Type.ADDED
                        || change.getType() == DocumentChange.Type.REMOVED) {
                        shouldSendNotification = true;
                    }

                    // This compares against the cached copy before upsertBike overwrites it. A
                    // bike not yet cached and reported as modified yields false here.
                    if (!shouldSendNotification) {
                        Bike cached = null;
                        for (Bike element : bikes) {
                            if (element.getBikeId() == bike.getBikeId()) {
                                cached = element;
                                break;
                            }
                        }

                        shouldSendNotification = cached != null && BikeUtils.INSTANCE.hasBikeChanged(cached, bike);
                    }

                    upsertBike(bike);
                }


                // This gives at most one emission per snapshot, however many documents changed.
                if (shouldSendNotification) {
                    notifyBikesChange(stationId);
                }

            }
        }
    }
}
