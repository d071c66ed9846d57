/*
 * Reserves a bike at a station for a time, both read from the launching intent. onCreate builds a
 * progress switcher and a snackbar helper over the layout. It then reserves at once if the auth
 * manager has a push token; otherwise it opens login and reserves only after login returns
 * RESULT_OK. The reservation runs through the view model on an IO thread. Success updates a label,
 * failure shows a snackbar error, and both run on the main thread.
 */
package dk.privifen.mobile.feature.reservebike;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.ContentProgressSwitcher;
import dk.privifen.mobile.ui.SnackbarHelper;
import dk.privifen.mobile.ui.widget.GobikeProgressBar;
import dk.privifen.mobile.ui.widget.GobikeTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ReserveBikeActivity extends BaseActivity {
    /**
     * Toggles the progress bar over the content frame. Set in onCreate and used by both
     * reservation callbacks.
     */
    private ContentProgressSwitcher progressController;
    private SnackbarHelper errorController;
    /**
     * Public so that the injector can set authManager and viewModel. Each is checked only at the
     * point where it is used.
     */
    public AuthManager authManager;
    private String time;
    private HashMap viewCache;
    /**
     * Replaced in onCreate by the intent's station id, which is also -1 when that extra is
     * missing.
     */
    private int stationId = -1;
    public ReserveBikeViewModel viewModel;
    private final Logger logger;

    /**
     * Requires onCreate to have run. viewModel must be injected and time set, or this throws an
     * exception naming the missing property. The callbacks use the progress and error controllers
     * without checking them.
     */
    private final void reserveBike() {
        ReserveBikeViewModel reserveBikeViewModel = this.viewModel;
        if (reserveBikeViewModel != null) {
            int stationId = this.stationId;
            String time = this.time;
            if (time != null) {
                Disposable disposable = reserveBikeViewModel.reserveBike(stationId, time).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public final void accept(Object result) {
                        logger.debug("reserveBike() success", new Object[0]);
                        TextView label = (GobikeTextView) findCachedView(ResourceIds.activity_reserve_bike_label);
                        Intrinsics.checkExpressionValueIsNotNull((Object) label, "activity_reserve_bike_label");
                        // Success replaces the label text with the success string and then turns
                        // progress off.
                        label.setText(getString(R.string.activity_reserve_bike_success));
                        progressController.showProgress(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable error) {
                        Intrinsics.checkParameterIsNotNull(error, "error");
                        logger.debug("reserveBike() error", error);
                        progressController.showProgress(false);
                        String message = getString(R.string.activity_reserve_bike_failure);
                        Intrinsics.checkExpressionValueIsNotNull((Object) message, "getString(R.string.activity_reserve_bike_failure)");
                        // The error is only logged at debug level, and the user sees the same
                        // generic failure text whatever the cause.
                        errorController.showError(message);
                    }
                });
                // Tracked with the base activity's other disposables instead of being kept in a
                // field here.
                getDisposables().add(disposable);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("time");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.RESERVE_BIKE.getKey();
    }

    static {
        // Instantiates the empty Companion when the class is initialised.
        new Companion(null);
    }

    public ReserveBikeActivity() {
        this.logger = LoggerFactory.Companion.getLogger(ReserveBikeActivity.class);
    }

    // Looks up views lazily and caches them by id.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // Keys are boxed Integers. A cached null counts as a miss, so an id that was not found is
        // searched again on the next call.
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View findViewById = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), findViewById);
            view = findViewById;
        }
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1 matches the request code passed to openLoginForResult below. A cancelled login makes
        // no reservation.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            this.reserveBike();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_reserve_bike);
        this.stationId = getIntent().getIntExtra("extra_station_id", -1);
        String stringExtra = getIntent().getStringExtra("extra_time");
        // The time extra is required. If it is missing, this throws before injection and before
        // any view is set up.
        Intrinsics.checkExpressionValueIsNotNull((Object) stringExtra, "intent.getStringExtra(EXTRA_TIME)");
        this.time = stringExtra;
        // Injection has to come before the authManager check and before reserveBike, which needs
        // viewModel.
        getActivitySubcomponent().inject(this);
        FrameLayout frameLayout = (FrameLayout) findCachedView(ResourceIds.activity_reserve_bike_content);
        Intrinsics.checkExpressionValueIsNotNull((Object) frameLayout, "activity_reserve_bike_content");
        GobikeProgressBar gobikeProgressBar = (GobikeProgressBar) findCachedView(ResourceIds.activity_reserve_bike_progress_bar);
        Intrinsics.checkExpressionValueIsNotNull((Object) gobikeProgressBar, "activity_reserve_bike_progress_bar");
        this.progressController = new ContentProgressSwitcher(frameLayout, gobikeProgressBar, null, 4, null);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findCachedView(ResourceIds.activity_reserve_bike_root);
        Intrinsics.checkExpressionValueIsNotNull((Object) coordinatorLayout, "activity_reserve_bike_root");
        this.errorController = new SnackbarHelper(coordinatorLayout);
        AuthManager currentAuthManager = this.authManager;
        if (currentAuthManager != null) {
            // With a push token the reservation starts now. Otherwise login opens with request
            // code 1, and onActivityResult continues the flow.
            if (currentAuthManager.hasPushToken()) {
                reserveBike();
            } else {
                getNavigator().openLoginForResult(this, 1);
            }
        } else {
            // Reached only when injection left authManager unset.
            Intrinsics.throwUninitializedPropertyAccessException("authManager");
            throw null;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
