/*
 * Passes trip list and details requests to the REST client, and filters incoming push
 * notifications before republishing them on two PublishSubjects. A push is forwarded only when its
 * user id matches the session's current user. A system push must also carry the trip id held by
 * BikeRepository, and other pushes are dropped without notice. Subscribers receive only pushes
 * sent after they subscribe.
 */
package dk.privifen.mobile.repository;

import dk.privifen.common.model.rest.data.TripsListResponseData;
import dk.privifen.mobile.feature.notifications.PushPayload;
import dk.privifen.mobile.feature.notifications.TripNotification;
import dk.privifen.mobile.model.TripDetails;
import dk.privifen.mobile.model.User;
import dk.privifen.mobile.rest.BikeRestClient;

import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class TripRepository {

    private final BikeRestClient callFactory;

    private final Session authRepository;

    private final BikeRepository bikeRepository;

    @NotNull
    private final PublishSubject<TripNotification> tripStartedSubject;

    @NotNull
    private final PublishSubject<PushPayload> tripSystemPushSubject;

    public TripRepository(@NotNull BikeRestClient callFactory,
                          @NotNull Session authRepository,
                          @NotNull BikeRepository bikeRepository) {
        Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
        Intrinsics.checkParameterIsNotNull(authRepository, "authRepository");
        Intrinsics.checkParameterIsNotNull(bikeRepository, "bikeRepository");
        this.callFactory = callFactory;
        this.authRepository = authRepository;
        this.bikeRepository = bikeRepository;
        PublishSubject<TripNotification> tripStarted = PublishSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(tripStarted, "PublishSubject.create()");
        this.tripStartedSubject = tripStarted;
        PublishSubject<PushPayload> tripSystemPushes = PublishSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(tripSystemPushes, "PublishSubject.create()");
        this.tripSystemPushSubject = tripSystemPushes;
    }


    @NotNull
    public final Single<TripsListResponseData> getTrips(int userId) {
        return callFactory.getTrips(userId);
    }


    /**
     * The id is sent as a string. The response is mapped by TripDetailsMapper through flatMap, so
     * a mapping failure surfaces as an error of the returned Single.
     */
    @NotNull
    public final Single<TripDetails> getTripDetails(long tripId) {
        Single details = callFactory.getTripDetails(String.valueOf(tripId)).flatMap(TripDetailsMapper.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(details, "callFactory.getTripDetai…s.from(it))\n            }");
        return details;
    }


    @NotNull
    public final PublishSubject<PushPayload> getTripSystemPushes() {
        return tripSystemPushSubject;
    }

    /**
     * The system pushes about the bike of the current trip, as the trip screen reads them.
     */
    @NotNull
    public final PublishSubject<PushPayload> systemPushes() {
        return getTripSystemPushes();
    }


    public final void onTripSystemPush(@NotNull PushPayload tripSystemPush) {
        Intrinsics.checkParameterIsNotNull(tripSystemPush, "tripSystemPush");
        // Ids arrive as strings, and Long.parseLong throws NumberFormatException on null or
        // non-numeric text before any filtering. With no user in the session the push is dropped.
        // For example, user "42" with session user 42 and trip "7" while BikeRepository holds trip
        // 7 is emitted, but trip "8" is not.
        long userId = Long.parseLong(tripSystemPush.getUserId());
        dk.privifen.mobile.model.User it = authRepository.getUser();
        if (it != null && userId == it.getUserId()) {
            // userId is reused to hold the parsed trip id. The unboxing comparison with it2 runs
            // only after its null check.
            userId = Long.parseLong(tripSystemPush.getTripId());
            Long it2 = bikeRepository.getTripId();
            if (it2 != null && userId == it2) {
                tripSystemPushSubject.onNext(tripSystemPush);
            }
        }

    }


    public final void onTripStarted(@NotNull TripNotification tripStartedPush) {
        Intrinsics.checkParameterIsNotNull(tripStartedPush, "tripStartedPush");
        long userId = Long.parseLong(tripStartedPush.getUserId());
        dk.privifen.mobile.model.User it = authRepository.getUser();
        // Pushes for another user, or not flagged as started, are dropped.
        if (it != null && userId == it.getUserId() && tripStartedPush.isTripStarted()) {
            tripStartedSubject.onNext(tripStartedPush);
        }

    }


    @NotNull
    public final PublishSubject<TripNotification> getTripStartedSubject() {
        return tripStartedSubject;
    }
}
