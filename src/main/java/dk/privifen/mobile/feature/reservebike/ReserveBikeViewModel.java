package dk.privifen.mobile.feature.reservebike;

import dk.privifen.mobile.config.logging.Logger;
import dk.privifen.mobile.config.logging.LoggerFactory;
import dk.privifen.mobile.ui.GobikeViewModel;

import g.c.l_2;

import i.n.c.Intrinsics;

public final class ReserveBikeViewModel extends GobikeViewModel {
    private final Logger logger = LoggerFactory.Companion.getLogger(ReserveBikeViewModel.class);
    private final ReserveBikeRepository repository;

    public ReserveBikeViewModel(ReserveBikeRepository reserveBikeRepository) {
        Intrinsics.b(reserveBikeRepository, "repository");
        this.repository = reserveBikeRepository;
    }

    /**
     * Logs station and time at debug level, then returns the repository result as is. time must
     * not be null.
     */
    public final l_2<Object> reserveBike(int stationId, String time) {
        Intrinsics.b(time, "time");
        logger.debug("reserveBike() station: {}, time: {}", Integer.valueOf(stationId), time);
        return this.repository.reserveBike(stationId, time);
    }
}
