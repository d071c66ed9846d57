/*
 * Screen that shows one trip's details and its route on a map. onCreate inflates the layout, gives
 * the map view the fragment manager, injects the repository, and then reads the trip id from the
 * launching intent. loadTripDetails fetches the details off the main thread and, back on the main
 * thread, fills the details view and the map. setLoading swaps the progress bar and the details
 * view while the request runs, and views are looked up through a per-activity id-to-view cache.
 */
package dk.privifen.mobile.feature.tripssummary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.model.TripDetails;
import dk.privifen.mobile.repository.TripRepository;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.widget.GobikeProgressBar;
import dk.privifen.mobile.ui.widget.MapWithRouteView;
import dk.privifen.mobile.ui.widget.TripDetailsView;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class TripDetailsActivity extends BaseActivity {

    private final Logger logger = LoggerFactory.Companion.getLogger(TripDetailsActivity.class);
    /**
     * Must be assigned, as TripDetailsInjector does, before loadTripDetails runs; otherwise that
     * method throws an uninitialized-property error.
     */
    public TripRepository tripRepo;
    private HashMap viewCache;

    static {
        new Companion(null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * These static accessors let the anonymous RxJava callbacks in loadTripDetails reach the
     * private logger and setLoading.
     */
    public static final Logger getLogger(TripDetailsActivity activity) {
        return activity.logger;
    }

    public static final void showLoading(TripDetailsActivity activity, boolean loading) {
        activity.setLoading(loading);
    }

    private final void loadTripDetails(final long tripId) {
        // Any negative id closes the screen without a request, including the -1 that
        // checkSystemState uses for a missing extra.
        if (tripId < 0) {
            this.logger.warn("loadTripDetails. tripId was not passed to TripDetails screen!");
            finish();
            return;
        }
        setLoading(true);
        TripRepository tripRepository = this.tripRepo;
        if (tripRepository != null) {
            // The repository call runs on the io scheduler and results are delivered on the main
            // thread, which the view updates in both callbacks require.
            io.reactivex.disposables.Disposable disposable = tripRepository.getTripDetails(tripId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<TripDetails>() {
                @Override
                public final void accept(TripDetails details) {
                    TripDetailsActivity.getLogger(TripDetailsActivity.this)
                            .debug("TripDetails for tripId " + tripId + " retrieved successfully", new Object[0]);
                    TripDetailsActivity.showLoading(TripDetailsActivity.this, false);
                    TripDetailsView view = (TripDetailsView) TripDetailsActivity.this._$_findCachedViewById(ResourceIds.trip_details_details);
                    Intrinsics.checkExpressionValueIsNotNull(details, "it");
                    // The map receives the location list from the same details object that fills
                    // the details view.
                    view.setTripDetails(details);
                    ((MapWithRouteView) TripDetailsActivity.this._$_findCachedViewById(ResourceIds.trip_details_map))
                            .setLocations(details.getLocations());
                }
            }, new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public final void accept(Throwable e) {
                    Logger log = TripDetailsActivity.getLogger(TripDetailsActivity.this);
                    String message = "Error happened retrieving TripDetails for tripId " + tripId;
                    Intrinsics.checkExpressionValueIsNotNull(e, "it");
                    log.error(message, e);
                    // On failure the error is logged and setLoading(false) runs just as on
                    // success, but no details or locations are set.
                    TripDetailsActivity.showLoading(TripDetailsActivity.this, false);
                }
            });
            // The subscription is added to the disposables from BaseActivity rather than kept in a
            // field.
            getDisposables().add(disposable);
            return;
        }
        // Reached only when tripRepo is still null; throwUninitializedPropertyAccessException
        // throws, so throw null is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("tripRepo");
        throw null;
    }

    /**
     * Keeps the loader and the details view mutually exclusive.
     */
    private final void setLoading(boolean loading) {
        // Example: loading true shows the bar and sets the details view to GONE, so the details
        // view takes no layout space.
        GobikeProgressBar gobikeProgressBar = (GobikeProgressBar) _$_findCachedViewById(ResourceIds.trip_details_loader);
        Intrinsics.checkExpressionValueIsNotNull((Object) gobikeProgressBar, "trip_details_loader");
        gobikeProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        TripDetailsView tripDetailsView = (TripDetailsView) _$_findCachedViewById(ResourceIds.trip_details_details);
        Intrinsics.checkExpressionValueIsNotNull((Object) tripDetailsView, "trip_details_details");
        tripDetailsView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    // Loads the trip passed in the intent extras; -1 marks a missing trip id
    private final void checkSystemState() {
        long tripId;
        Intent intent = getIntent();
        Intrinsics.checkExpressionValueIsNotNull((Object) intent, "intent");
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // containsKey is checked because getLong returns 0 for a missing key, and 0 would
            // otherwise pass as a valid id.
            if (extras.containsKey("trip_id")) {
                tripId = extras.getLong("trip_id");
                loadTripDetails(tripId);
                return;
            }
        }
        tripId = -1;
        loadTripDetails(tripId);
    }

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.TRIP_DETAILS.getKey();
    }

    /**
     * Looks up each id once with findViewById and caches the result in viewCache. A null result is
     * stored too, but since get then returns null, the lookup is retried on the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void onBackPressed() {
        // Logs the back press under this screen's analytics name before the default back handling.
        getAnalyticsLogger().logClick(getAnalyticsScreenName(), ButtonName.BACK.getKey());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set first, because every cached view lookup below searches it.
        setContentView(R.layout.activity_trip_details);
        MapWithRouteView mapWithRouteView = (MapWithRouteView) _$_findCachedViewById(ResourceIds.trip_details_map);
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull((Object) fragmentManager, "supportFragmentManager");
        // The map view is given the support fragment manager before any locations reach it.
        mapWithRouteView.setFragmentManager(fragmentManager);
        // Injection runs before checkSystemState because loadTripDetails reads tripRepo.
        getActivitySubcomponent().inject(this);
        checkSystemState();
    }
}
