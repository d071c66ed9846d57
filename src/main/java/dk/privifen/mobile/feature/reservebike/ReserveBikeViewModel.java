/*
 * Forwards reservation requests to the repository after logging the station and time at debug
 * level. It keeps no state of its own and adds no caching.
 */
package dk.privifen.mobile.feature.reservebike;

import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.ui.GobikeViewModel;

import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

public final class ReserveBikeViewModel extends GobikeViewModel {
    private final Logger logger = LoggerFactory.Companion.getLogger(ReserveBikeViewModel.class);
    private final ReserveBikeRepository repository;

    public ReserveBikeViewModel(ReserveBikeRepository reserveBikeRepository) {
        Intrinsics.checkParameterIsNotNull(reserveBikeRepository, "repository");
        this.repository = reserveBikeRepository;
    }

    public final Single<Object> reserveBike(int stationId, String time) {
        Intrinsics.checkParameterIsNotNull(time, "time");
        // Logs when the Single is built, not when it is subscribed or completes, so each call
        // produces exactly one log line.
        logger.debug("reserveBike() station: {}, time: {}", Integer.valueOf(stationId), time);
        return this.repository.reserveBike(stationId, time);
    }
}
