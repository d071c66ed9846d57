/*
 * Shows the bike-on-stand tip screen and reacts to bike status pushes by showing its progress bar
 * while the bike is standing or docking or charging, and hiding it otherwise. Pressing back logs
 * the press, stops the lock and outside-dock return coordinators, then runs the default back
 * handling.
 */
package dk.privifen.mobile.feature.trip;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.feature.notifications.PushBikeStatus;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class BikeOnStandTipActivity extends BaseTripActivity {
    /**
     * Lazily created map from view id to the view found for it, filled by findCachedViewById.
     */
    private HashMap viewCache;

    /**
     * Stops the lock coordinator and the outside-dock return coordinator. It is called only from the back
     * path, before the default back handling runs.
     */
    private final void releaseResources() {
        getLockBikeCoordinator().stop();
        getReturnBikeOutsideDockCoordinator().stop();
    }

    @Override
    public void onBikeStateUpdated(PushBikeStatus bikeStatus) {
        Intrinsics.checkParameterIsNotNull(bikeStatus, "bikeStatus");
        ProgressBar bikestand_activity_progress_bar = (ProgressBar) findCachedViewById(ResourceIds.bikestand_activity_progress_bar);
        Intrinsics.checkExpressionValueIsNotNull(bikestand_activity_progress_bar, "bikestand_activity_progress_bar");
        // Example: a standing push shows the bar, while a push that is neither standing nor
        // docking or charging removes it from the layout with GONE.
        bikestand_activity_progress_bar.setVisibility((bikeStatus.isStanding() || bikeStatus.isDockingOrCharging()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.BIKE_ON_STAND.getKey();
    }

    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null result is stored too, but it reads as a miss, so a missing view is looked up
        // again on each call.
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    @Override
    public void onBackPressed() {
        getAnalyticsLogger().logEvent(getAnalyticsScreenName(), ButtonName.BACK.getKey());
        releaseResources();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stand_bike_tip_activity);
        getActivitySubcomponent().inject(this);
    }
}
