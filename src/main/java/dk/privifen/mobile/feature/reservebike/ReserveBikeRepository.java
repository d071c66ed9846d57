/*
 * Sends a reservation for a station id and time through the REST client's createReservation and
 * returns that Single unchanged. A null time is rejected; the station id is passed on without any
 * check.
 */
package dk.privifen.mobile.feature.reservebike;

import dk.privifen.mobile.rest.BikeRestClient;

import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

public final class ReserveBikeRepository {
    private final BikeRestClient callFactory;

    public ReserveBikeRepository(BikeRestClient bikeRestClient) {
        Intrinsics.checkParameterIsNotNull(bikeRestClient, "callFactory");
        this.callFactory = bikeRestClient;
    }

    public final Single<Object> reserveBike(int stationId, String time) {
        Intrinsics.checkParameterIsNotNull(time, "time");
        return this.callFactory.createReservation(stationId, time);
    }
}
