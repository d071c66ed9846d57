/*
 * Shows a screen that sends the user to the Play Store listing of another app. The app id comes
 * from the launching intent's "app_id" extra, which onCreate reads once and turns into a store
 * details link. Tapping the button logs the touch under this screen's analytics name and opens
 * that link with a view intent. The activity cannot start without a non-empty id.
 */
package dk.privifen.mobile.feature.redirect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.widget.GobikeButton;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RedirectActivity extends BaseActivity {

    /**
     * Returns the "app_id" extra, or throws IllegalArgumentException when it is absent, null or
     * empty. Since onCreate calls it, a missing id ends the launch with that exception.
     */
    private final String getAppId() {
        if (getIntent().hasExtra("app_id")) {
            String extra = getIntent().getStringExtra("app_id");

            if (!(extra == null || extra.length() == 0)) {
                String stringExtra = getIntent().getStringExtra("app_id");
                Intrinsics.checkExpressionValueIsNotNull(stringExtra, "intent.getStringExtra(EXTRA_APP_ID)");
                return stringExtra;
            }
        }

        throw new IllegalArgumentException("Please pass the app id");
    }

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.REDIRECT.getKey();
    }

    @Override
    public boolean isMaintenanceCheckEnabled() {
        // Reads a field that this class never assigns, so it keeps its default of false.
        return this.maintenanceCheckEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redirect);
        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // Injection runs before the click listener is set, so the analytics logger used in onClick
        // is in place by then.
        this.getActivitySubcomponent().inject(this);
        String appId = getAppId();
        // Example: app id "a.b" gives a link ending in "details?id=a.b". The id is appended as it
        // is.
        final String url = "https://play.google.com/store/apps/details?id=" + appId;
        ((GobikeButton) this.findCachedView(ResourceIds.get_it_on_play)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                RedirectActivity.this.getAnalyticsLogger().trackTouch(RedirectActivity.this.getAnalyticsScreenName(), ButtonName.GET_IT_ON_PLAY.getKey());
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                RedirectActivity.this.startActivity(intent);
            }
        });
    }

    private boolean maintenanceCheckEnabled;
    private HashMap viewCache;

    /**
     * Looks a view up once and keeps it keyed by id. A null lookup is stored too, but get then
     * returns null again, so a later call retries findViewById.
     */
    public View findCachedView(int id) {
        if (viewCache == null) viewCache = new HashMap();

        View result = (View) viewCache.get(id);
        if (result == null) {
            result = findViewById(id);
            viewCache.put(id, result);
        }

        return result;
    }

    public static final class RedirectActivityCompanion {
        private RedirectActivityCompanion() {
        }

        public RedirectActivityCompanion(DefaultConstructorMarker defaultParam) {
            this();
        }
    }

    static {
        new RedirectActivityCompanion((DefaultConstructorMarker) null);
    }
}
