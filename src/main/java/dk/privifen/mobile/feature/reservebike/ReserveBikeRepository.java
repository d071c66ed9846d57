package dk.privifen.mobile.feature.reservebike;

import dk.privifen.mobile.rest.BikeRestClient;

import g.c.l_2;

import i.n.c.Intrinsics;

public final class ReserveBikeRepository {
    private final BikeRestClient callFactory;

    public ReserveBikeRepository(BikeRestClient bikeRestClient) {
        Intrinsics.b(bikeRestClient, "callFactory");
        this.callFactory = bikeRestClient;
    }

    /**
     * Passes stationId on without checks, including -1.
     */
    public final l_2<Object> reserveBike(int stationId, String time) {
        Intrinsics.b(time, "time");
        return this.callFactory.createReservation(stationId, time);
    }
}
