/*
 * Shows the dock-the-bike tip screen and watches bike status pushes to finish the trip. A push
 * that reports docking, charging or making a lock hands the bike to the inside-dock return
 * coordinator, but only for a bike that can be locked while docked. A push showing a foreign trip
 * for the signed-in user marks the trip as ended with a lock and moves to the trip-ended screen.
 * Back logs the press and stops the inside-dock coordinator before the default handling.
 */
package dk.privifen.mobile.feature.trip;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.analytics.TripState;
import dk.privifen.mobile.feature.notifications.PushBikeStatus;
import dk.privifen.mobile.model.Bike;
import dk.privifen.mobile.model.User;
import dk.privifen.mobile.ui.widget.VaimooGuiderView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class DockBikeTipActivity extends BaseTripActivity implements LockBikeCoordinator.CoordinatorListener {
    private HashMap viewCache;

    /**
     * Coordinator status changes are ignored here, and this activity reacts only to the pushes
     * themselves.
     */
    @Override
    public void onStatusChanged() {
    }

    @Override
    public void onBikeStateUpdated(PushBikeStatus bikeStatus) {
        Intrinsics.checkParameterIsNotNull(bikeStatus, "bikeStatus");
        if (bikeStatus.isDockingOrCharging() || bikeStatus.isMakingLock()) {
            Bike bike = getBikeRepository().getBike();
            if (bike != null && bike.hasFeature(Bike.Feature.CAN_BE_LOCKED_WHILE_DOCKED)) {
                // start is called again on every matching push, and this activity is passed in,
                // which implements the coordinator listener.
                getReturnBikeInsideDockCoordinator().start(this, bike, this);
                // The same push is then forwarded to the coordinator with the flag set to true.
                getReturnBikeInsideDockCoordinator().onBikeStatusPush(bikeStatus, true);
            }
        }
        // This check runs whether or not the dock branch above ran, so one push can feed the
        // coordinator and also end the trip.
        User user = getAuthRepository().getUser();
        if (user != null && bikeStatus.isForeignTrip(user)) {
            TripState.INSTANCE.setEndedWithLock(true);
            final class ShowDockTipAction extends Lambda<Unit> implements Function0<Unit> {
                ShowDockTipAction() {
                    super(0);
                }

                @Override
                public Unit invoke() {
                    navigateToTripEnded();
                    return Unit.INSTANCE;
                }

                public final void navigateToTripEnded() {
                    getNavigator().openTripEnded((Context) DockBikeTipActivity.this);
                }
            }
            navigateSafely(new ShowDockTipAction());
        }
    }

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.DOCK_BIKE_TIP.getKey();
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
    public void onBackPressed() {
        getAnalyticsLogger().logEvent(getAnalyticsScreenName(), ButtonName.BACK.getKey());
        getReturnBikeInsideDockCoordinator().stop();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findCachedViewById calls below, as findViewById only
        // searches the current content view.
        setContentView(R.layout.activity_dock_bike_tip);
        getActivitySubcomponent().inject(this);
        ((ImageView) findCachedViewById(ResourceIds.image)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bg_end_trip_dock));
        VaimooGuiderView vaimooGuiderView = (VaimooGuiderView) findCachedViewById(ResourceIds.end_trip_guider);
        String string = getString(R.string.view_bike_dock_label_title);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.view_bike_dock_label_title)");
        vaimooGuiderView.setTitleText(string);
        VaimooGuiderView vaimooGuiderView2 = (VaimooGuiderView) findCachedViewById(ResourceIds.end_trip_guider);
        String string2 = getString(R.string.view_bike_dock_label_subtitle);
        Intrinsics.checkExpressionValueIsNotNull(string2, "getString(R.string.view_bike_dock_label_subtitle)");
        vaimooGuiderView2.setSubtitleText(string2);
    }
}
