/*
 * Shows an update screen whose single button logs an analytics click and then opens a store
 * listing through an ACTION_VIEW intent. The action bar's up arrow is turned off, so no up
 * navigation is offered. Views are looked up through a per-activity id cache that is filled on
 * first use.
 */
package dk.privifen.mobile.feature.force_update;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.widget.GobikeButton;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class ForceUpdateActivity extends BaseActivity {

    /**
     * Created on first use; maps a view id to the view found for it.
     */
    private HashMap viewCache;

    static {
        new ForceUpdateActivity.Companion(null);
    }

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.FORCE_UPDATE.getKey();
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
        getActivitySubcomponent().inject(this);
        setContentView(R.layout.activity_force_update);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        ((GobikeButton) findCachedView(ResourceIds.updateApp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ForceUpdateActivity.this.getAnalyticsLogger().logButtonClick(ForceUpdateActivity.this.getAnalyticsScreenName(), ButtonName.UPDATE.getKey());
                // The system chooses the installed app that handles this view intent. The click is
                // logged first, so it is recorded even if startActivity then fails.
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
                ForceUpdateActivity.this.startActivity(intent);
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
