/*
 * Builds the in-ride panel: a chronometer counting from trip start, the bike's battery level, the
 * current station with its free-dock count, and lock or unlock controls chosen from the bike's
 * lock state. setTripDetails is the main entry: it starts the chronometer, then stores the bike,
 * which refreshes battery and lock controls. All five buttons report to this view's onClick, which
 * forwards each one to serviceButtonListener. Swiping up hides the collapsible area and records
 * its height the first time; swiping down shows it again.
 */
package dk.privifen.mobile.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.feature.map.MapMarkers.MarkerStyle;
import dk.privifen.mobile.model.Bike;
import dk.privifen.mobile.model.DockStation;
import dk.privifen.mobile.model.TripDetails;
import dk.privifen.mobile.ui.ViewUtilsKt;

import java.text.ParseException;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class GoBikeTripInfoSection extends LinearLayout implements View.OnClickListener {
    /**
     * Set through setBike; a null bike is stored but leaves the shown battery and lock controls as
     * they were.
     */
    private Bike bike;
    /**
     * A value of -1 means not yet measured. The first swipe up records the area's height before
     * hiding it.
     */
    private int collapsibleAreaHeight = -1;
    private HashMap viewCache;
    /**
     * Trip length in milliseconds, used to backdate the chronometer's base.
     */
    private long tripDuration;
    /**
     * Public; onClick ignores clicks while it is null, and the getter throws.
     */
    public LifecycleListener serviceButtonListener;

    public GoBikeTripInfoSection(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        LayoutInflater.from(context).inflate(R.layout.trip_info_section, this, true);

        // One shared listener for all five buttons; onClick tells them apart by view id.
        GoBikeTripInfoSection.this.findCachedView(ResourceIds.trip_details_end_trip).setOnClickListener(this);
        GoBikeTripInfoSection.this.findCachedView(ResourceIds.trip_details_call_support).setOnClickListener(this);
        GoBikeTripInfoSection.this.findCachedView(ResourceIds.trip_details_lock_bike).setOnClickListener(this);
        GoBikeTripInfoSection.this.findCachedView(ResourceIds.trip_details_unlock_bike).setOnClickListener(this);
        GoBikeTripInfoSection.this.findCachedView(ResourceIds.trip_details_report_an_issue).setOnClickListener(this);

        // Touches anywhere on the section go to the gesture listener, which turns vertical swipes
        // into collapse and expand.
        GoBikeTripInfoSection.this.setOnTouchListener((OnTouchListener) (new GestureTouchListener((Context) context, (SwipeGestureListener) (new SwipeGestureListener() {
            @Override
            public void onSwipeUp() {
                // Remember the expanded height before collapsing for the first time
                if (GoBikeTripInfoSection.this.getCollapsibleAreaHeight() == -1) {
                    // Read while the area is still visible, so it is the shown height.
                    GoBikeTripInfoSection.this.setCollapsibleAreaHeight(((ConstraintLayout) GoBikeTripInfoSection.this.findCachedView(ResourceIds.trip_details_collapsible_area)).getHeight());
                }

                ((ConstraintLayout) GoBikeTripInfoSection.this.findCachedView(ResourceIds.trip_details_collapsible_area)).setVisibility(GONE);
            }

            @Override
            public void onSwipeDown() {
                ((ConstraintLayout) GoBikeTripInfoSection.this.findCachedView(ResourceIds.trip_details_collapsible_area)).setVisibility(VISIBLE);
            }
        }))));
    }

    private final boolean canLockBike() {
        Bike bike = this.bike;
        // Needs all three: a bike, the lock-while-docked feature, and the bike docked with its
        // lock enabled.
        return bike != null && bike.hasFeature(Bike.Feature.CAN_BE_LOCKED_WHILE_DOCKED) && bike.isDockedWithLockEnabled();
    }

    private final void showLockControls() {
        Group group = (Group) GoBikeTripInfoSection.this.findCachedView(ResourceIds.trip_details_lock_bike_group);
        ViewUtilsKt.setVisible$default(group, false, 0, 2, null);
        group = (Group) GoBikeTripInfoSection.this.findCachedView(ResourceIds.trip_details_unlock_bike_group);
        ViewUtilsKt.setVisible$default(group, false, 0, 3, null);
        GoBikeTripInfoSection.this.findCachedView(ResourceIds.trip_details_lock_bike).setEnabled(false);
        // XOR with true negates, so unlock is enabled only when canLockBike is false. For example,
        // a docked bike with the feature and lock enabled leaves unlock disabled.
        GoBikeTripInfoSection.this.findCachedView(ResourceIds.trip_details_unlock_bike).setEnabled(this.canLockBike() ^ true);
    }

    private final void showUnlockControls() {
        Group group = (Group) GoBikeTripInfoSection.this.findCachedView(ResourceIds.trip_details_lock_bike_group);
        ViewUtilsKt.setVisible$default(group, false, 0, 3, null);
        group = (Group) GoBikeTripInfoSection.this.findCachedView(ResourceIds.trip_details_unlock_bike_group);
        ViewUtilsKt.setVisible$default(group, false, 0, 2, null);
        // Mirror of showLockControls: here the lock button takes the negated canLockBike and
        // unlock is always disabled.
        GoBikeTripInfoSection.this.findCachedView(ResourceIds.trip_details_lock_bike).setEnabled(this.canLockBike() ^ true);
        GoBikeTripInfoSection.this.findCachedView(ResourceIds.trip_details_unlock_bike).setEnabled(false);
    }

    private final void updateBatteryAndLock() {
        Bike bike = this.bike;
        if (bike != null) {
            ((BatteryView) GoBikeTripInfoSection.this.findCachedView(ResourceIds.trip_details_battery_indicator)).setBatteryLevel(bike.getBatteryPercentage());
            // Lock controls follow bike.isLocked: true picks showLockControls, false picks
            // showUnlockControls.
            this.updateLockControls(bike.isLocked());
        }

    }

    private final void setTripDuration(long j) {
        tripDuration = j;
        Chronometer chronometer = (Chronometer) GoBikeTripInfoSection.this.findCachedView(ResourceIds.trip_details_chronometer);
        // The base is moved back by the elapsed time, so the clock starts already showing it. A
        // trip begun 90,000 ms ago starts at 01:30.
        chronometer.setBase(SystemClock.elapsedRealtime() - tripDuration);
        ((Chronometer) GoBikeTripInfoSection.this.findCachedView(ResourceIds.trip_details_chronometer)).start();
    }

    // Looks up views by id once and keeps them for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    public final void updateStation(DockStation station, boolean selectable) {
        ((GoBikeStationBaseDetails) this.findCachedView(ResourceIds.trip_details_station_base)).bindStation(station, MarkerStyle.FREE_DOCKS, selectable);
    }

    public final void setEndTripEnabled(boolean enabled) {
        ImageView endTripView = (ImageView) this.findCachedView(ResourceIds.trip_details_end_trip);
        endTripView.setEnabled(enabled);
    }

    public final void setBatteryLevel(int level) {
        ((BatteryView) this.findCachedView(ResourceIds.trip_details_battery_indicator)).setBatteryLevel(level);
    }

    public final void updateLockControls(boolean locked) {
        if (locked) {
            this.showLockControls();
        } else {
            this.showUnlockControls();
        }

    }

    public final Bike getBike() {
        return this.bike;
    }

    public final int getCollapsibleAreaHeight() {
        return this.collapsibleAreaHeight;
    }

    public final LifecycleListener getServiceButtonListener() {
        LifecycleListener listener = this.serviceButtonListener;
        if (listener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("serviceButtonListener");
        }

        return listener;
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before a listener is set are dropped.
        if (this.serviceButtonListener == null) {
            return;
        }

        // Buttons map to listener callbacks as follows: end trip to onEndTripClicked, lock to onLockClicked,
        // unlock to onUnlockClicked, call support to onCallSupportClicked, report an issue to onReportIssueClicked.
        int id = view.getId();
        // Matching is by id against the cached views, which also makes each one available to the
        // ImageView cast.
        if (id == ((ImageView) this.findCachedView(ResourceIds.trip_details_end_trip)).getId()) {
            this.serviceButtonListener.onEndTripClicked();
        } else if (id == ((ImageView) this.findCachedView(ResourceIds.trip_details_lock_bike)).getId()) {
            this.serviceButtonListener.onLockClicked();
        } else if (id == ((ImageView) this.findCachedView(ResourceIds.trip_details_unlock_bike)).getId()) {
            this.serviceButtonListener.onUnlockClicked();
        } else if (id == ((ImageView) this.findCachedView(ResourceIds.trip_details_call_support)).getId()) {
            this.serviceButtonListener.onCallSupportClicked();
        } else if (id == ((ImageView) this.findCachedView(ResourceIds.trip_details_report_an_issue)).getId()) {
            this.serviceButtonListener.onReportIssueClicked();
        }
    }

    public final void setBike(Bike bike) {
        this.bike = bike;
        // Setting null only clears the field; no view is reset.
        if (bike != null) {
            this.updateBatteryAndLock();
        }

    }

    public final void setCollapsibleAreaHeight(int height) {
        this.collapsibleAreaHeight = height;
    }

    public final void setServiceButtonListener(LifecycleListener listener) {
        this.serviceButtonListener = listener;
    }

    /**
     * If getTripTimeFromNow throws ParseException, the exception leaves before the bike is set, so
     * the previous bike and controls remain.
     */
    public final void setTripDetails(TripDetails tripDetails) throws ParseException {
        setTripDuration(tripDetails.getTripTimeFromNow());
        Bike bike = tripDetails.getBike();
        this.setBike(bike);
    }
}
