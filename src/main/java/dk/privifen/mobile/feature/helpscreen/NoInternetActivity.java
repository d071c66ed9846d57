/*
 * Shows a no-internet screen whose try-again button logs an analytics click and asks the injected
 * ConnectivityMonitor to check connectivity again. The monitor is set by
 * NoInternetActivityInjector during the inject call in onCreate. checkSystemState guards the read,
 * so a missing injection fails with a named exception rather than a null dereference.
 */
package dk.privifen.mobile.feature.helpscreen;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.rest.ConnectivityMonitor;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.widget.GobikeButton;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class NoInternetActivity extends BaseActivity {

    /**
     * Set by NoInternetActivityInjector during inject and null until then. Read it only through
     * checkSystemState.
     */
    public ConnectivityMonitor connectivityStateManager;
    private HashMap viewCache;

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.NO_INTERNET.getKey();
    }

    /**
     * Returns the cached view for the id and falls back to findViewById on a miss. A null result
     * is looked up again on the next call.
     */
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
        setContentView(R.layout.activity_no_internet);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        // Injection runs after the layout and action bar setup but before the listener is
        // attached. The listener's click is the first place the monitor is read.
        getActivitySubcomponent().inject(this);
        ((GobikeButton) findCachedView(ResourceIds.btn_try_again)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NoInternetActivity.this.getAnalyticsLogger().logButtonClick(NoInternetActivity.this.getAnalyticsScreenName(), ButtonName.TRY_AGAIN.getKey());
                NoInternetActivity.this.checkSystemState().checkConnectivity();
            }
        });
    }

    /**
     * Returns the injected monitor. If injection never set it, this throws
     * UninitializedPropertyAccessException naming the field, so the trailing throw is never
     * reached.
     */
    public final ConnectivityMonitor checkSystemState() {
        ConnectivityMonitor connectivityMonitor = this.connectivityStateManager;
        if (connectivityMonitor != null) {
            return connectivityMonitor;
        }
        Intrinsics.throwUninitializedPropertyAccessException("connectivityStateManager");
        throw null;
    }
}
