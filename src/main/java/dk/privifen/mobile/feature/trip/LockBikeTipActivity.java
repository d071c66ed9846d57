/*
 * Shows the lock-the-bike tip screen and leaves it on its own after a configured timeout. onCreate
 * reads whether to return to an existing trip, sets the layout, tracks the screen, offers the up
 * button only for bikes with a tablet and schedules the timeout. When the timeout fires it either
 * opens the existing trip or just finishes, and onDestroy cancels it. Bike status pushes are
 * ignored.
 */
package dk.privifen.mobile.feature.trip;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.ActionBar;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.feature.notifications.PushBikeStatus;
import dk.privifen.mobile.model.Bike;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LockBikeTipActivity extends BaseTripActivity {
    /**
     * Created with the activity, so it posts to the looper of the thread that builds it.
     */
    private Handler handler = new Handler();
    private Runnable lockTimeoutRunnable;
    /**
     * Read from the launching intent's shouldReturnToExistingTrip extra, and false when absent.
     */
    private boolean shouldReturnToExistingTrip;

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
     * Throws IllegalArgumentException when no bike is selected, which also makes onCreate and back
     * presses throw in that case.
     */
    private final boolean isTabletEquipped() {
        Bike bike = getBikeRepository().getBike();
        if (bike != null) {
            return bike.hasFeature(Bike.Feature.HAS_TABLET);
        }
        throw new IllegalArgumentException("There is no selected bike");
    }

    private final void scheduleLockTimeout() {
        this.lockTimeoutRunnable = new Runnable() {
            @Override
            public final void run() {
                if (LockBikeTipActivity.this.shouldReturnToExistingTrip) {
                    final class ShowLockTipAction extends Lambda<Unit> implements Function0<Unit> {
                        ShowLockTipAction() {
                            super(0);
                        }

                        @Override
                        public Unit invoke() {
                            navigateToExistingTrip();
                            return Unit.INSTANCE;
                        }

                        public final void navigateToExistingTrip() {
                            getNavigator().openExistingTrip(LockBikeTipActivity.this);
                        }
                    }
                    navigateSafely(new ShowLockTipAction());
                } else {
                    finish();
                }
            }
        };
        Handler handler2 = this.handler;
        Runnable runnable2 = this.lockTimeoutRunnable;
        if (runnable2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lockTimeoutRunnable");
        }
        // The runnable is kept in a field so onDestroy can remove the same instance, and
        // postDelayed takes the configured lock timeout in milliseconds.
        handler2.postDelayed(runnable2, getConfig().getLockTimeout());
    }

    @Override
    public void onBikeStateUpdated(PushBikeStatus bikeStatus) {
        // Status pushes have no effect on this screen.
        Intrinsics.checkParameterIsNotNull(bikeStatus, "bikeStatus");
    }

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.BIKE_LOCK.getKey();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing unless the bike has a tablet. The lock coordinator is stopped only after the default
        // back handling.
        if (isTabletEquipped()) {
            super.onBackPressed();
            getLockBikeCoordinator().stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.shouldReturnToExistingTrip = getIntent().getBooleanExtra("shouldReturnToExistingTrip", false);
        setContentView(R.layout.lock_bike_tip_activity);
        getAnalyticsLogger().trackScreen(getAnalyticsScreenName(), this);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // The up button shows only for a bike with a tablet, matching the back-press rule
            // below.
            supportActionBar.setDisplayHomeAsUpEnabled(isTabletEquipped());
        }
        scheduleLockTimeout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Handler handler2 = this.handler;
        Runnable runnable = this.lockTimeoutRunnable;
        if (runnable == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lockTimeoutRunnable");
        }
        // Removing the callback stops the timeout from navigating or finishing after this activity
        // is destroyed.
        handler2.removeCallbacks(runnable);
    }
}
