/*
 * Drives the bike details screen: it keeps the bike list of the selected dock station live, picks
 * a bike when none is selected, watches the selected bike for being taken, and passes terms
 * acceptance and rent requests to the view. loadBikeDetails starts the flow by showing the cached
 * bike or a loading state and subscribing to the station. The station's bike list consumer then
 * recommends a bike, from the backend or locally, and applySelectedBike stores it and subscribes
 * to its updates. The selected bike and station live in the repositories, while the station's bike
 * list and count are cached here. Subscriptions sit in three CompositeDisposables that stop()
 * clears, and every view call goes through a weak reference and is skipped once the view is gone.
 */
package dk.privifen.mobile.feature.bikedetails;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.firestore.ListenerRegistration;
import com.vaimoo.privifen.R;

import dk.privifen.common.model.rest.data.enclosed.RecommendedBike;
import dk.privifen.common.model.rest.response.AcceptTermsResponse;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.model.Bike;
import dk.privifen.mobile.model.BikeFirestore;
import dk.privifen.mobile.model.DockStation;
import dk.privifen.mobile.model.User;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.DockStationRepository;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.rest.BikeRestClient;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.h.pick.BikeRecommender;
import dk.privifen.mobile.h.pick.RecommendationMode;

import kotlin.collections.CollectionsKt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Presenter of the bike details screen.
 */
public final class BikeDetailsPresenter implements BikeDetailsPresenterContract {

    private final AuthManager authManager;
    private final Session authRepository;
    private final BikeRepository bikeRepository;

    private final DockStationRepository dockStationRepository;
    private final BikeRestClient bikeService;
    private final AppConfig config;

    @NonNull
    private final AnalyticsTracker analyticsLogger;

    /**
     * Number of bikes at the selected station. It starts from the station's available count at
     * construction and is then replaced by the size of each bike list from the station
     * subscription. onRentRequested and refreshBikeState branch on it.
     */
    private int availableBikeCount;

    @NonNull
    private final Logger logger;

    /**
     * Weak, so the presenter does not keep a destroyed view in memory; each use reads it again and
     * skips the call when it is null.
     */
    @NonNull
    private WeakReference<BikeDetailsView> viewRef;

    /**
     * Holds the subscription to the selected bike's updates. subscribeToBike replaces it, because
     * a disposed CompositeDisposable also disposes anything added to it later.
     */
    @NonNull
    private CompositeDisposable bikeSubscriptions;
    /**
     * Holds the subscription to the station's bike list; subscribeToStation replaces it on each
     * call.
     */
    @NonNull
    private CompositeDisposable stationSubscriptions;
    /**
     * Holds backend recommendation requests. Both clear methods dispose it, and
     * fetchRecommendedBike makes a new one when it finds it disposed.
     */
    @NonNull
    private CompositeDisposable stopSubscriptions;
    /**
     * Set by acceptTerms and disposed by its own callbacks once a result or an error arrives.
     */
    @Nullable
    private Disposable termsSubscription;

    /**
     * Registration returned by bikeRepository.subscribeToBike; it is removed before a new bike
     * listener is registered and when bike subscriptions are cleared.
     */
    @Nullable
    private ListenerRegistration bikeListener;
    /**
     * Registration returned when subscribing to the station's bike list; clearStationSubscriptions
     * removes it.
     */
    @Nullable
    private ListenerRegistration stationListener;

    /**
     * Latest snapshot of the station's bikes, used as the candidate pool for both local and
     * backend recommendation; it is empty until the first list arrives.
     */
    @NotNull
    private List<Bike> bikes;

    public BikeDetailsPresenter(
            @NonNull AuthManager authManager,
            @NonNull Session authRepository,
            @NonNull BikeRepository bikeRepository,
            @NonNull DockStationRepository dockStationRepository,
            @NonNull BikeRestClient bikeService,
            @NonNull AppConfig config,
            @NonNull AnalyticsTracker analyticsLogger,
            @NonNull BikeDetailsView view) {
        this.authManager = authManager;
        this.authRepository = authRepository;
        this.bikeRepository = bikeRepository;
        this.dockStationRepository = dockStationRepository;
        this.bikeService = bikeService;
        this.config = config;
        this.analyticsLogger = analyticsLogger;

        logger = LoggerFactory.Companion.getLogger(BikeDetailsPresenter.class);
        viewRef = new WeakReference<>(view);

        bikeSubscriptions = new CompositeDisposable();
        stationSubscriptions = new CompositeDisposable();
        stopSubscriptions = new CompositeDisposable();

        DockStation station = dockStationRepository.getSelectedStation();
        // With no selected station the count starts at 0, so a rent request disables renting until
        // a bike list arrives.
        availableBikeCount = (station != null) ? station.getAvailableBikes() : 0;

        bikes = new ArrayList<>();
    }

    /**
     * Static bridge that lets BikeFirestoreListener call the private isBikeTakenByOther.
     */
    public static boolean isBikeTakenByOther(BikeDetailsPresenter presenter, BikeFirestore bikeFirestore) {
        return presenter.isBikeTakenByOther(bikeFirestore);
    }

    /**
     * Static bridge that lets BikeFirestoreListener release the bike listener and subscriptions.
     */
    public static void releaseBikeSubscriptions(BikeDetailsPresenter presenter) {
        presenter.clearBikeSubscriptions();
    }

    @Override
    public String getTabletImei() {
        Bike bike = bikeRepository.getBike();
        return (bike != null) ? bike.getTabletImei() : null;
    }

    @Override
    public void showLinkedMessage(@NotNull String message, @NotNull String textToSpan) {
        SpannableString spannedString = new SpannableString(message);
        URLSpan termsLink = new URLSpan(config.getLinkUrl());
        // The span covers the first occurrence of textToSpan, so that text must occur in message.
        // For example, message "Accept the terms" with textToSpan "terms" links characters 11 to
        // 16 to the configured URL.
        spannedString.setSpan(termsLink, kotlin.text.StringsKt.indexOf(message, textToSpan, 0, false), kotlin.text.StringsKt.indexOf(message, textToSpan, 0, false) + textToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        BikeDetailsView view = viewRef.get();
        if (view != null) {
            view.showSpannedMessage(spannedString);
        }
    }

    @Override
    public void logBikeEvent() {
        Bike nextBike = bikeRepository.getNextBike();
        Bike bike = bikeRepository.getBike();

        if (nextBike == null || bike == null) {
            return;
        }
        // applySelectedBike sets nextBike together with bike. Equal ids mean the user kept that
        // pick; otherwise the other-bike event also records the station's bike count.
        if (bike.getBikeId() == nextBike.getBikeId()) {
            analyticsLogger.trackGrabAtLocation(bike.getBikeVisualId(), bike.getBatteryRemainingCapacity());
        } else {
            analyticsLogger.trackGrabAnotherAtLocation(bike.getBikeVisualId(), bike.getBatteryRemainingCapacity(), availableBikeCount);
        }
    }

    @Override
    public void onRentRequested(boolean isRetrieving) {
        // Zero or fewer bikes disables renting. Exactly one bike is recommended directly when
        // retrieving, and every other case opens the selection dialog; for example, a count of 3
        // shows the dialog whatever isRetrieving is.
        if (availableBikeCount < 1) {
            BikeDetailsView view = viewRef.get();
            if (view != null) {
                view.setRentEnabled(false);
            }
        } else if (availableBikeCount == 1) {
            if (isRetrieving) {
                recommendBike();
            } else {
                BikeDetailsView view = viewRef.get();
                if (view != null) {
                    view.showBikeSelectionDialog();
                }
            }
        } else {
            BikeDetailsView view = viewRef.get();
            if (view != null) {
                view.showBikeSelectionDialog();
            }
        }
    }

    @Override
    public void stop() {
        clearBikeSubscriptions();
        clearStationSubscriptions();
    }

    /**
     * Clears the selected bike in the repository.
     */
    @Override
    public void clearSelectedBike() {
        bikeRepository.setBike(null);
    }

    @Override
    public boolean isLoggedIn() {
        return authManager.hasPushToken();
    }

    @Override
    public void acceptTerms() {

        // Runs on the IO scheduler and delivers on the main thread. Both callbacks report the
        // outcome to the view and dispose this subscription, and an error counts as not accepted.
        termsSubscription = authManager.acceptTerms()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<AcceptTermsResponse>() {
                            @Override
                            public final void accept(AcceptTermsResponse acceptTermsResponse) {
                                BikeDetailsView view = viewRef.get();
                                if (view != null) {
                                    view.setTermsAccepted(acceptTermsResponse.isSuccess());
                                }
                                Disposable disposable = termsSubscription;
                                if (disposable != null) {
                                    disposable.dispose();
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable t) {
                                BikeDetailsView view = viewRef.get();
                                if (view != null) {
                                    view.setTermsAccepted(false);
                                }
                                Disposable disposable = termsSubscription;
                                if (disposable != null) {
                                    disposable.dispose();
                                }
                            }
                        }
                );
    }

    @Override
    public void refreshBikeState() {
        Bike bike = bikeRepository.getBike();
        if (bike == null) {
            return;
        }
        // An available bike is shown as such; otherwise renting stays enabled only while
        // availableBikeCount is at least 1.
        if (bike.isAvailable()) {
            BikeDetailsView view = viewRef.get();
            if (view != null) {
                view.showBikeAvailable();
            }
        } else {
            BikeDetailsView view = viewRef.get();
            if (view != null) {
                view.setRentEnabled(hasAvailableBikes());
            }
        }
    }

    @Override
    public void loadBikeDetails() {
        // Without a selected bike only the loading state is shown; the station bike list consumer
        // later recommends one, and applySelectedBike clears the loading state. The station
        // subscription starts in both cases.
        if (bikeRepository.getBike() == null) {
            BikeDetailsView view = viewRef.get();
            if (view != null) {
                view.setLoading(true);
            }
        } else {
            notifyBikeView();
            subscribeToBike();
        }

        subscribeToStation();
    }

    @Override
    public void subscribeToBike() {
        logger.debug("subscribeToBike", new Object[0]);
        // Tears down the previous listener and subscriptions first, so at most one bike is
        // watched. This runs even when there is no bike now, which leaves nothing subscribed.
        ListenerRegistration previousListener = bikeListener;
        if (previousListener != null) {
            previousListener.remove();
            bikeListener = null;
        }
        bikeSubscriptions.dispose();
        bikeSubscriptions = new CompositeDisposable();

        Bike bike = bikeRepository.getBike();
        if (bike == null) {
            return;
        }

        // BikeFirestoreListener captures this bike object and updates its availability flag on
        // each emission of the repository's bike subject.
        Disposable subscription =
                bikeRepository.getBikeSubject()
                        .subscribe(new BikeFirestoreListener(bike, this));

        bikeSubscriptions.add(subscription);
        bikeListener = bikeRepository.subscribeToBike(bike.getBikeId());
    }

    /**
     * Returns true if {@link #availableBikeCount} is at least 1.
     */
    private boolean hasAvailableBikes() {
        return availableBikeCount >= 1;
    }

    private boolean isBikeTakenByOther(@NonNull BikeFirestore bikeFirestore) {
        Bike bike = bikeRepository.getBike();
        // Taken by another means three things: the update is for the selected bike, it is not
        // available, and its user differs from the current user or there is no current user. For
        // example, with selected bike 7, an unavailable update for bike 7 with userId 42 and
        // current user 42 gives false. An update for a different bike id is logged and counts as
        // not taken.
        if (bike != null && bike.getBikeId() == bikeFirestore.getBikeId()) {
            User user = authRepository.getUser();
            return ((user == null || user.getUserId() != bikeFirestore.getUserId()) && !bikeFirestore.getIsAvaliable());
        } else {
            logger.error("bikeIsNotAvailable. We received update for incorrect bike");
            return false;
        }
    }

    /**
     * Shows the bike of the repository and hides the loading state.
     */
    private void notifyBikeView() {
        BikeDetailsView view1 = viewRef.get();
        if (view1 != null) {
            view1.showBike(bikeRepository.getBike());
        }
        BikeDetailsView view2 = viewRef.get();
        if (view2 != null) {
            view2.setLoading(false);
        }
    }

    @NonNull
    private Consumer<Iterable<Bike>> createBikeListConsumer() {
        return new Consumer<Iterable<Bike>>() {

            @Override
            public final void accept(Iterable<Bike> bikeList) {

                // Each emission replaces both the list and the count, so a list of three bikes
                // makes availableBikeCount 3.
                bikes = CollectionsKt.toList(bikeList);
                availableBikeCount = bikes.size();

                // A recommendation is made only when no bike is selected yet; with a bike already
                // selected, only the list and count change. An empty list with no selection
                // disables renting.
                if (!bikes.isEmpty()) {
                    if (bikeRepository.getBike() == null) {
                        recommendBike();
                        BikeDetailsView view1 = viewRef.get();
                        if (view1 != null) {
                            // A single bike reports false here; two or more report true.
                            view1.setMultipleBikesAvailable((bikes.size() > 1));
                        }
                    }
                } else if (bikeRepository.getBike() == null) {
                    BikeDetailsView view1 = viewRef.get();
                    if (view1 != null) {
                        view1.setRentEnabled(false);
                    }
                }
            }
        };
    }

    /**
     * Picks a bike from the station's bikes locally.
     */
    private void recommendLocally() {
        // Picks from the cached station list using the station config in DEFAULT mode; the result
        // goes through applySelectedBike just like a backend pick.
        Bike selected = BikeRecommender.create(bikes, dockStationRepository.getConfig(), RecommendationMode.DEFAULT).recommend();
        applySelectedBike(selected);
    }

    /**
     * Uses the backend recommendation if the config enables it, otherwise picks a bike locally.
     */
    private void recommendBike() {
        if (config.isRecommendedBikeFromBackendEnabled()) {
            fetchRecommendedBike();
        } else {
            recommendLocally();
        }
    }

    /**
     * Fetches the recommended bike of the selected station from the backend and selects the matching bike
     * of the station's list.
     */
    private void fetchRecommendedBike() {
        // With no selected station, nothing is requested and the view is left as it is.
        DockStation station = dockStationRepository.getSelectedStation();
        if (station != null) {
            // Both clear methods dispose this container, and a disposed CompositeDisposable
            // disposes anything added to it, so a new one is made before the request is added.
            if (stopSubscriptions.isDisposed()) {
                stopSubscriptions = new CompositeDisposable();
            }
            stopSubscriptions.add(bikeService.getRecommendedBike(station.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<RecommendedBike>() {
                                @Override
                                public final void accept(RecommendedBike recommendedBike) {
                                    // The backend id is matched against the cached station list.
                                    // When no bike matches, null is applied, which clears the
                                    // repository's bike, shows a null bike and skips the bike
                                    // subscription.
                                    Bike selected = null;
                                    Iterator iterator = bikes.iterator();

                                    while (iterator.hasNext()) {
                                        Object element = iterator.next();
                                        if (((Bike) element).getBikeId() == recommendedBike.getBikeId()) {
                                            selected = (Bike) element;
                                            break;
                                        }
                                    }
                                    applySelectedBike(selected);
                                }
                            }
                            ,
                            new Consumer<Throwable>() {

                                @Override
                                public final void accept(Throwable throwable) {
                                    // A failed request ends the loading state and shows the
                                    // generic unexpected-error message.
                                    BikeDetailsView view = viewRef.get();
                                    if (view != null) {
                                        view.setLoading(false);
                                        view.showErrorMessage(R.string.component_toast_unexpected_message);
                                    }
                                }
                            }

                    ));
        }
    }

    private void applySelectedBike(Bike bike) {
        // Setting bike and nextBike to the same pick lets logBikeEvent later tell whether the user
        // kept this recommendation.
        bikeRepository.setBike(bike);
        bikeRepository.setNextBike(bike);
        notifyBikeView();
        subscribeToBike();
    }

    /**
     * Subscribes to the bikes of the selected station.
     */
    private void subscribeToStation() {
        // Without a selected station, the view shows the station as unavailable and no
        // subscription is made.
        DockStation selectedStation = dockStationRepository.getSelectedStation();
        if (selectedStation == null) {
            BikeDetailsView view = viewRef.get();
            if (view != null) {
                view.showStationUnavailable();
            }
        } else {
            dockStationRepository.clearBikes();
            stationSubscriptions = new CompositeDisposable();
            DockStation station = dockStationRepository.getSelectedStation();
            int id = station.getId();
            // The registration is kept so clearStationSubscriptions can remove it; each emitted
            // list goes to the consumer from createBikeListConsumer.
            stationListener = dockStationRepository.subscribeToBikeListOnStation(id);
            Disposable subscription = dockStationRepository.bikesObservable().subscribe(createBikeListConsumer());
            stationSubscriptions.add(subscription);
        }
    }

    /**
     * Removes the bike listener and disposes the bike subscriptions.
     */
    private void clearBikeSubscriptions() {
        // Also called from BikeFirestoreListener when the bike is taken. Disposing
        // stopSubscriptions drops any pending backend recommendation as well.
        ListenerRegistration registration = bikeListener;
        if (registration != null) {
            registration.remove();
        }

        bikeSubscriptions.dispose();
        bikeSubscriptions.clear();
        stopSubscriptions.dispose();
    }

    /**
     * Removes the station listener and disposes the station subscriptions.
     */
    private void clearStationSubscriptions() {
        ListenerRegistration registration = stationListener;
        if (registration != null) {
            registration.remove();
        }

        // subscribeToStation makes a new stationSubscriptions container before the next
        // subscription is added.
        stationSubscriptions.dispose();
        stationSubscriptions.clear();
        stopSubscriptions.dispose();
    }
}
