/*
 * Entry screen that shows a white progress spinner while its injected presenter decides where the
 * app goes next. onCreate sets the default night mode, marks the app as in the foreground,
 * registers the presenter as a lifecycle observer and then passes it the launching intent. The
 * presenter answers through the LauncherView callbacks. Each callback asks the navigator to open
 * the map, maintenance, force-update or redirect screen.
 */
package dk.privifen.mobile.feature.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.GobikeApp;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.ViewUtilsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class LauncherActivity extends BaseActivity implements LauncherView {

    private final Logger logger = LoggerFactory.Companion.getLogger(LauncherActivity.class);
    /**
     * Set by LauncherActivityInjector and read only after inject has run in onCreate. Each read
     * throws UninitializedPropertyAccessException if the field is still null.
     */
    public LauncherContract presenter;
    private HashMap viewCache;

    @Override
    public void showUpdateRequired() {
        getNavigator().openForceUpdate(this);
    }

    @Override
    public void openAppStore(String str) {
        // The id from the ping response is passed unchanged to the navigator's redirect call.
        getNavigator().openRedirect(this, str);
    }

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.LAUNCHER.getKey();
    }

    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            View findViewById = findViewById(i);
            this.viewCache.put(i, findViewById);
            return findViewById;
        }
        return view;
    }

    @Override
    public boolean isMaintenanceCheckEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppCompatDelegate.setDefaultNightMode(1);
        setContentView(R.layout.activity_launcher);
        GobikeApp.Companion.setInForeground(true);
        getActivitySubcomponent().inject(this);
        Lifecycle lifecycle = getLifecycle();
        LauncherContract observer = this.presenter;
        if (observer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
        // The presenter is registered before handleIntent, so its ON_STOP and ON_DESTROY handlers
        // can cancel any work the intent starts.
        lifecycle.addObserver(observer);
        Intent intent = getIntent();
        String action = intent != null ? intent.getAction() : null;
        Intent intent2 = getIntent();
        Object data = intent2 != null ? intent2.getData() : null;
        // A null action or null data is logged as an empty string, so a launch with neither logs
        // two empty values.
        this.logger.debug("onCreate() {} {} {}", action == null ? "" : action, data == null ? "" : data);
        ProgressBar progressBar = (ProgressBar) findCachedView(ResourceIds.progress);
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "progress");
        ViewUtilsKt.setProgressColor(progressBar, R.color.privifen_white);
        LauncherContract launcherContract = this.presenter;
        if (launcherContract != null) {
            Intent intent3 = getIntent();
            Intrinsics.checkExpressionValueIsNotNull(intent3, "intent");
            launcherContract.handleIntent(intent3);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("presenter");
        throw null;
    }

    @Override
    public void showMaintenance() {
        getNavigator().openMaintenance(this);
    }

    @Override
    public void proceedToApp() {
        // Only this callback finishes the launcher and removes it from the back stack. The
        // maintenance, update and redirect callbacks leave it open.
        getNavigator().openMap(this);
        finish();
    }
}
