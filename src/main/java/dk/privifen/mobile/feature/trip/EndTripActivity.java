/*
 * Shows the end-of-trip summary: it fetches the finished trip's details through the view model,
 * records trip analytics, and either opens a feedback form or shows the details with a route map.
 * onCreate sets the layout, injects the storage, tracker, location and view-model fields,
 * registers observers and only then asks for the details. When details arrive with feedback due,
 * the feedback screen is opened for a result and the details wait in tripDetailsTemp until
 * onActivityResult shows them; otherwise the stored trip count is raised and the details are shown
 * at once. The back-to-map button asks the view model to lock the bike, and any lock-dialog
 * emission returns to the map and finishes this activity.
 */
package dk.privifen.mobile.feature.trip;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.config.AppUtils;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.analytics.TripState;
import dk.privifen.mobile.trip.TripStateTracker;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.location.LocationProvider;
import dk.privifen.mobile.model.Bike;
import dk.privifen.mobile.model.FeedbackReport;
import dk.privifen.mobile.model.TripDetails;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.Navigator;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.GobikeInfoBox;
import dk.privifen.mobile.ui.widget.MapWithRouteView;
import dk.privifen.mobile.ui.widget.TripDetailsView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class EndTripActivity extends BaseActivity {
    private HashMap viewCache;
    private final Logger logger = LoggerFactory.Companion.getLogger(EndTripActivity.class);
    /**
     * Injected in onCreate, and every read checks it and throws if injection has not happened yet.
     */
    public FeedbackContract tripStorage;
    public TripStateTracker lockUnlockAnalyticsSupervisor;
    public LocationProvider locationManager;
    public TripViewModel viewModel;
    /**
     * Details held between opening the feedback form and onActivityResult, and unset until the
     * first non-null details arrive.
     */
    private TripDetails tripDetailsTemp;

    static {
        new Companion(null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * Adds one to the stored feedback report's trip count and hands the report back through
     * showFeedbackReport, and with no report nothing changes. It runs only on the path where no
     * feedback form is opened.
     */
    private final void incrementTripCount() {
        FeedbackContract feedbackContract = this.tripStorage;
        if (feedbackContract == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tripStorage");
        }
        FeedbackReport feedbackReport = feedbackContract.getFeedbackReport();
        if (feedbackReport != null) {
            feedbackReport.setTripCount(feedbackReport.getTripCount() + 1);
            FeedbackContract feedbackContract2 = this.tripStorage;
            if (feedbackContract2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tripStorage");
            }
            feedbackContract2.showFeedbackReport(feedbackReport);
        }
    }

    private final void navigateBackToMap() {
        final class ReturnToMapAction extends Lambda<Unit> implements Function0<Unit> {
            ReturnToMapAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                navigateToMap();
                return Unit.INSTANCE;
            }

            public final void navigateToMap() {
                getNavigator().openMap(EndTripActivity.this);
            }
        }
        // The map is requested first and this activity is finished right after, so it does not
        // stay behind the map.
        navigateSafely(new ReturnToMapAction());
        finish();
    }

    // With a stored report, feedback is asked for on every tenth trip or when the last one was sent over 14 days ago.
    private final boolean shouldShowFeedback() {
        FeedbackContract feedbackContract = this.tripStorage;
        if (feedbackContract == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tripStorage");
        }
        // When isSubmitting() is false, feedback is always asked for; when it is true but no
        // report is stored, it is not.
        if (feedbackContract.isSubmitting()) {
            FeedbackContract feedbackContract2 = this.tripStorage;
            if (feedbackContract2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tripStorage");
            }
            FeedbackReport feedbackReport = feedbackContract2.getFeedbackReport();
            if (feedbackReport != null) {
                long daysSince = AppUtils.instance.daysSince(feedbackReport.getLastSentDate());
                // Example: a trip count of 20 gives 20 % 10 == 0 and returns true, while a count
                // of 23 with 14 days since the last send returns false, because the day test is
                // strictly greater than 14. A count of 0 also passes.
                if (feedbackReport.getTripCount() % 10 == 0 || daysSince > 14) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Swaps the info screen for the details container, retitles the action bar if there is one,
     * and fills the details view and the route map from the same details.
     */
    private final void showTripDetails(TripDetails tripDetails) {
        ConstraintLayout end_trip_info_screen = (ConstraintLayout) findCachedViewById(ResourceIds.end_trip_info_screen);
        Intrinsics.checkExpressionValueIsNotNull(end_trip_info_screen, "end_trip_info_screen");
        end_trip_info_screen.setVisibility(View.GONE);
        RelativeLayout end_trip_trip_details_container = (RelativeLayout) findCachedViewById(ResourceIds.end_trip_trip_details_container);
        Intrinsics.checkExpressionValueIsNotNull(end_trip_trip_details_container, "end_trip_trip_details_container");
        end_trip_trip_details_container.setVisibility(View.VISIBLE);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getString(R.string.view_trip_details_end_trip_view_title));
        }
        ((TripDetailsView) findCachedViewById(ResourceIds.end_trip_trip_details)).setTripDetails(tripDetails);
        ((MapWithRouteView) findCachedViewById(ResourceIds.end_trip_map)).setLocations(tripDetails.getLocations());
    }

    private final void recordTripEnd(TripDetails tripDetails) {
        // Nothing is recorded unless details exist and a start location was stored in TripState.
        if (!(tripDetails == null || TripState.INSTANCE.getLocation() == null)) {
            TripState tripState = TripState.INSTANCE;
            LocationProvider locationProvider = this.locationManager;
            if (locationProvider == null) {
                Intrinsics.throwUninitializedPropertyAccessException("locationManager");
            }
            Location lastLocation = locationProvider.getLastLocation();
            // Distance is the straight-line metres from the last known location to the stored
            // start location, or -1 when no last location is known.
            tripState.setDistance(lastLocation != null ? lastLocation.distanceTo(TripState.INSTANCE.getLocation()) : -1.0f);
            // Integer division gives whole minutes: 150000 ms since the start time becomes 2.
            TripState.INSTANCE.setTripDuration((System.currentTimeMillis() - TripState.INSTANCE.getStartTime()) / 60000);
            TripState instance = TripState.INSTANCE;
            // The truncated minutes are turned back into seconds, so a 179-second trip counts as
            // 120 seconds, and it is short when that is at or under the configured short-trip
            // seconds.
            instance.setShortTrip(instance.getTripDuration() * 60 <= getConfig().getShortTripSeconds());
            getAnalyticsLogger().logTripEnded();
        }
    }

    public final TripStateTracker getLockUnlockAnalyticsSupervisor() {
        TripStateTracker tripStateTracker = this.lockUnlockAnalyticsSupervisor;
        if (tripStateTracker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lockUnlockAnalyticsSupervisor");
        }
        return tripStateTracker;
    }

    public final TripViewModel getViewModel() {
        TripViewModel tripViewModel = this.viewModel;
        if (tripViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        return tripViewModel;
    }

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.TRIP_END_SUMMARY.getKey();
    }

    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // The request and result codes are not checked, so any returning result shows the held
        // details.
        this.logger.debug("EndTripActivity.onActivityResult. resultCode = " + i2);
        TripDetails tripDetails = this.tripDetailsTemp;
        // Throws if no details were held, such as when a result arrives before any details were
        // received.
        if (tripDetails == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tripDetailsTemp");
        }
        showTripDetails(tripDetails);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_trip);
        MapWithRouteView mapWithRouteView = (MapWithRouteView) findCachedViewById(ResourceIds.end_trip_map);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(supportFragmentManager, "supportFragmentManager");
        mapWithRouteView.setFragmentManager(supportFragmentManager);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(false);
        }
        // Injection must come before the first read of tripStorage or viewModel below, or those
        // reads throw.
        getActivitySubcomponent().inject(this);
        String string = getString(R.string.view_bike_trip_success_label_subtitle, getString(R.string.app_name));
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.view_\u2026tring(R.string.app_name))");
        ((GobikeInfoBox) findCachedViewById(ResourceIds.end_trip_info_box)).setInfoText(string);
        FeedbackContract feedbackContract = this.tripStorage;
        if (feedbackContract == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tripStorage");
        }
        feedbackContract.showFeedbackForm();
        getAnalyticsLogger().logScreenViewed();
        TripViewModel tripViewModel = this.viewModel;
        if (tripViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        // Any emitted value, true or false, leads back to the map.
        tripViewModel.getLockDialogNeeded().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean bool) {
                EndTripActivity.this.navigateBackToMap();
            }
        });
        ((GobikeButton) findCachedViewById(ResourceIds.end_trip_back_to_map)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The button locks through the view model instead of navigating, and the move to
                // the map waits for the lock-dialog emission observed above.
                EndTripActivity.this.getViewModel().lockBike();
            }
        });
        TripViewModel tripViewModel2 = this.viewModel;
        if (tripViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        tripViewModel2.getTripDetails().observe(this, new Observer<TripDetails>() {
            @Override
            public final void onChanged(TripDetails tripDetails) {
                String bikeVisualId;
                if (tripDetails != null) {
                    // Analytics are recorded and lock and unlock timestamps cleared before
                    // choosing between feedback and the summary.
                    EndTripActivity.this.recordTripEnd(tripDetails);
                    EndTripActivity.this.getLockUnlockAnalyticsSupervisor().clearTimestamps();
                    EndTripActivity.this.tripDetailsTemp = tripDetails;
                    if (EndTripActivity.this.getConfig().isFeedbackEnabled() && EndTripActivity.this.shouldShowFeedback()) {
                        Navigator navigator = EndTripActivity.this.getNavigator();
                        EndTripActivity endTripActivity = EndTripActivity.this;
                        Bike bike = tripDetails.getBike();
                        // A missing bike or visual id falls back to an empty string, and request
                        // code 1 is passed to the feedback screen, whose result is then handled in
                        // onActivityResult.
                        if (bike == null || (bikeVisualId = bike.getBikeVisualId()) == null) {
                            bikeVisualId = "";
                        }
                        navigator.openReportFeedbackForResult(endTripActivity, bikeVisualId, 1);
                        return;
                    }
                    // Without a feedback form the trip count is raised here, but on the feedback
                    // path it is not.
                    EndTripActivity.this.incrementTripCount();
                    EndTripActivity.this.showTripDetails(tripDetails);
                    return;
                }
                // Null details only show an error toast, and the info screen stays as it is.
                EndTripActivity endTripActivity = EndTripActivity.this;
                String string = endTripActivity.getString(R.string.component_toast_fetch_trip_details_error_message);
                Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.compo\u2026ip_details_error_message)");
                endTripActivity.showToast(string);
            }
        });
        TripViewModel tripViewModel3 = this.viewModel;
        if (tripViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        // Requested last so the observers above are in place when the details come back.
        tripViewModel3.fetchTripDetails();
    }
}
