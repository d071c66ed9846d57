/*
 * Holds the paging state for the trips list and exposes it as three LiveData streams: the latest
 * fetched page, whether another page exists, and whether a request is in flight. loadFirstPage and
 * loadMoreTrips both call loadTripsForPage with currentPage, and the repository fetches that page
 * on the io scheduler. The result is handled on the main thread, where currentPage advances only
 * when the response says more pages follow. On failure the streams are reset to not loading, no
 * more pages and an empty list.
 */
package dk.privifen.mobile.feature.tripssummary;

import androidx.lifecycle.MutableLiveData;

import dk.privifen.common.model.rest.data.TripsListResponseData;
import dk.privifen.common.model.rest.data.enclosed.SingleTripDetailsInTripList;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.repository.TripRepository;
import dk.privifen.mobile.ui.GobikeViewModel;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TripsListViewModel extends GobikeViewModel {

    private final Logger logger;

    /**
     * Index of the next page to request; it starts at 0 and is incremented only after a successful
     * response that reports another page.
     */
    private int currentPage;

    /**
     * Carries only the most recently fetched page, not the accumulated list.
     */
    private final MutableLiveData<List<SingleTripDetailsInTripList>> trips = new MutableLiveData<>();

    private final MutableLiveData<Boolean> hasMorePages = new MutableLiveData<>();

    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    private final TripRepository tripRepo;

    public TripsListViewModel(TripRepository tripRepository) {
        super();
        Intrinsics.checkParameterIsNotNull(tripRepository, "tripRepo");
        this.tripRepo = tripRepository;
        this.logger = LoggerFactory.Companion.getLogger(TripsListViewModel.class);
    }

    private final void loadTripsForPage(final int page) {
        Logger logger = this.logger;
        StringBuilder sb = new StringBuilder();
        sb.append("loadTripsForPage ");
        sb.append(page);
        logger.debug(sb.toString(), new Object[0]);
        // setValue requires the main thread, so loadTripsForPage must be called from it; the
        // callbacks below observe on the main thread for the same reason.
        this.loading.setValue(Boolean.valueOf(true));
        io.reactivex.disposables.Disposable disposable = this.tripRepo.getTrips(page).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<TripsListResponseData>() {
            @Override
            public final void accept(TripsListResponseData data) {
                Logger log = TripsListViewModel.getLogger(TripsListViewModel.this);
                String message = "loadTrips. for page " + page + ". Success";
                boolean hasMore = false;
                log.debug(message, new Object[0]);
                TripsListViewModel.this.getLoading().setValue(Boolean.valueOf(false));
                if (data != null) {
                    TripsListViewModel.this.getTrips().setValue(data.getList());
                    // Another page follows unless this one is the last
                    if (data.getTotalPages() - data.getPageIndex() > 1) {
                        // Example: totalPages 3 and pageIndex 0 give 3 - 0 = 2, which is greater
                        // than 1, so hasMore is true and currentPage becomes 1. pageIndex 2 gives
                        // 1, so paging stops.
                        hasMore = true;
                    }
                    TripsListViewModel.this.getHasMorePages().setValue(Boolean.valueOf(hasMore));
                    if (hasMore) {
                        TripsListViewModel model = TripsListViewModel.this;
                        TripsListViewModel.setCurrentPage(model, TripsListViewModel.getCurrentPage(model) + 1);
                        TripsListViewModel.getCurrentPage(model);
                    }
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable e) {
                TripsListViewModel.getLogger(TripsListViewModel.this)
                        .warn("loadTrips for page " + page + " fail. Error " + e.getMessage());
                MutableLiveData<Boolean> loadingState = TripsListViewModel.this.getLoading();
                Boolean noMore = false;
                loadingState.setValue(noMore);
                TripsListViewModel.this.getHasMorePages().setValue(noMore);
                // The adapter appends, so an empty list leaves it unchanged. hasMorePages false
                // hides the load-more button, so the UI does not request the failed page again.
                TripsListViewModel.this.getTrips().setValue(CollectionsKt.emptyList());
            }
        });
        // Tracked in the base view model's disposables collection.
        getDisposables().add(disposable);
    }

    public final MutableLiveData<Boolean> getHasMorePages() {
        return this.hasMorePages;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    public final MutableLiveData<List<SingleTripDetailsInTripList>> getTrips() {
        return this.trips;
    }

    public final void loadFirstPage() {
        Logger logger = this.logger;
        StringBuilder sb = new StringBuilder();
        // Logs the page about to load; the message expects 0, which is the value of currentPage
        // until a successful response advances it.
        sb.append("loadTrips.pageToLoad must be 0. The actual value is ");
        sb.append(this.currentPage);
        logger.debug(sb.toString(), new Object[0]);
        loadTripsForPage(this.currentPage);
    }

    public final void loadMoreTrips() {
        // Comparing with true rejects both false and null, so a call before any response arrives
        // only logs a warning.
        if (Intrinsics.areEqual(this.hasMorePages.getValue(), Boolean.valueOf(true))) {
            loadTripsForPage(this.currentPage);
        } else {
            this.logger.warn("loadMoreTrips is called. There're no more trips to load");
        }
    }

    /**
     * These static accessors let the anonymous consumers reach the private currentPage and logger.
     */
    public static final int getCurrentPage(TripsListViewModel tripsListViewModel) {
        return tripsListViewModel.currentPage;
    }

    public static final Logger getLogger(TripsListViewModel tripsListViewModel) {
        return tripsListViewModel.logger;
    }

    public static final void setCurrentPage(TripsListViewModel tripsListViewModel, int page) {
        tripsListViewModel.currentPage = page;
    }
}
