/*
 * Resolves the signed-in user's active trip, and the cockpit data for the stored trip, each as an
 * RxJava Single of Optional, so "no trip" is a value rather than an error. loadCurrentTripDetails
 * first checks for a push token and returns an empty Optional without any request when it is
 * missing. Otherwise it fetches the user, records the active trip id in analytics, and then either
 * loads that trip's details from the repository or clears the cached trip details.
 * loadCockpitDetails is separate: it requests cockpit data for the repository's trip id and wraps
 * the mapped result.
 */
package dk.privifen.mobile.config;

import dk.privifen.common.model.rest.data.CockpitResponseData;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.model.CockpitDetails;
import dk.privifen.mobile.model.TripDetails;
import dk.privifen.mobile.model.User;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.rest.BikeRestClient;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

/**
 * Loads the current trip and cockpit details of the signed-in user.
 */
public final class TripLoader {
    private final BikeRestClient callFactory;
    private final AuthManager authManager;
    private final BikeRepository bikeRepository;
    private final AnalyticsTracker analytics;
    private final Logger logger;

    /**
     * Uses the trip id already held by the repository, not the user's active trip id, so it
     * depends on that id having been set elsewhere first.
     */
    public final Single<Optional<CockpitDetails>> loadCockpitDetails() {
        Single<Optional<CockpitDetails>> single = this.callFactory.getCockpit(String.valueOf(this.bikeRepository.getTripId()))
                .flatMap(CockpitDetailsMapper.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(single, "callFactory.getCockpitIn…m(it)))\n                }");
        return single;
    }

    private final Single<Optional<TripDetails>> loadCurrentTrip() {
        Single<Optional<TripDetails>> single = loadActiveTripId()
                .flatMap(new Function<Optional<Long>, Single<Optional<TripDetails>>>() {
                    @Override
                    public final Single<Optional<TripDetails>> apply(Optional<Long> it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");
                        // An active trip id leads to a repository lookup; no id means the cached
                        // trip details are cleared and an empty Optional is emitted.
                        if (it.isPresent()) {
                            TripLoader.getLogger(TripLoader.this)
                                    .debug("getTripDetails. user has activeTripId " + it.get().longValue(), new Object[0]);
                            return TripLoader.getBikeRepository(TripLoader.this).getTripDetails(String.valueOf(it.get().longValue()));
                        }
                        TripLoader.getLogger(TripLoader.this).debug("getTripDetails. user does not have activeTripId", new Object[0]);
                        // Runs as a side effect on every subscription that finds no active trip,
                        // so stale trip details do not outlive the trip.
                        TripLoader.getBikeRepository(TripLoader.this).clearTripDetails();
                        return Single.just(new Optional<TripDetails>());
                    }
                });

        Intrinsics.checkExpressionValueIsNotNull(single, "getUserActiveTripId()\n  …          }\n            }");
        return single;
    }


    public final Single<Optional<TripDetails>> loadCurrentTripDetails() {
        // Without a push token no user or trip request is made, and the caller gets an empty
        // Optional straight away.
        if (!this.authManager.hasPushToken()) {
            this.logger.debug("getCurrentTripDetails. no token", new Object[0]);
            Single<Optional<TripDetails>> single = Single.just(new Optional<TripDetails>());
            Intrinsics.checkExpressionValueIsNotNull((Object) single, "Single.just(Optional())");
            return single;
        }
        this.logger.debug("getCurrentTripDetails. loginToken is present", new Object[0]);
        return loadCurrentTrip();
    }

    /**
     * Stateless, so the one shared instance is reused for every cockpit load.
     */
    static final class CockpitDetailsMapper implements Function<CockpitResponseData, Single<Optional<CockpitDetails>>> {
        public static final CockpitDetailsMapper INSTANCE = new CockpitDetailsMapper();

        @Override
        public final Single<Optional<CockpitDetails>> apply(CockpitResponseData it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return Single.just(new Optional<CockpitDetails>(CockpitDetails.Companion.from(it)));
        }
    }

    public TripLoader(BikeRestClient bikeRestClient, AuthManager authManager2, BikeRepository bikeRepository2, AnalyticsTracker analyticsTracker) {
        Intrinsics.checkParameterIsNotNull(bikeRestClient, "callFactory");
        Intrinsics.checkParameterIsNotNull(authManager2, "authManager");
        Intrinsics.checkParameterIsNotNull(bikeRepository2, "bikeRepository");
        Intrinsics.checkParameterIsNotNull(analyticsTracker, "analyticsLogger");
        this.callFactory = bikeRestClient;
        this.authManager = authManager2;
        this.bikeRepository = bikeRepository2;
        this.analytics = analyticsTracker;
        this.logger = LoggerFactory.Companion.getLogger(TripLoader.class);
    }

    /**
     * Fetches the user on each subscription and reduces it to its active trip id, which may be
     * absent.
     */
    private final Single<Optional<Long>> loadActiveTripId() {
        Single<Optional<Long>> single = this.authManager.fetchUser().flatMap(new Function<User, Single<Optional<Long>>>() {
            @Override
            public final Single<Optional<Long>> apply(User user) {
                Intrinsics.checkParameterIsNotNull(user, "it");
                AnalyticsTracker tracker = TripLoader.getAnalytics(TripLoader.this);
                Long activeTripId = user.getActiveTripId();
                // Analytics gets the id as a string, or null when there is no active trip, so a
                // finished trip also clears the tracked value.
                tracker.setActiveTripId(activeTripId != null ? String.valueOf(activeTripId.longValue()) : null);
                // The Optional is empty when getActiveTripId returns null, and loadCurrentTrip
                // branches on that.
                return Single.just(new Optional<>(user.getActiveTripId()));
            }
        });

        Intrinsics.checkExpressionValueIsNotNull(single, "authManager.getUser()\n  …iveTripId))\n            }");
        return single;
    }

    /**
     * Gives the anonymous Function classes access to the private analytics field.
     */
    public static final AnalyticsTracker getAnalytics(TripLoader tripLoader) {
        return tripLoader.analytics;
    }

    public static final BikeRepository getBikeRepository(TripLoader tripLoader) {
        return tripLoader.bikeRepository;
    }

    public static final Logger getLogger(TripLoader tripLoader) {
        return tripLoader.logger;
    }
}
