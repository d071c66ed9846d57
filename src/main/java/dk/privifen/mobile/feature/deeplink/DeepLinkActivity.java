package dk.privifen.mobile.feature.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import dk.privifen.mobile.GobikeApp;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.feature.launcher.LauncherActivity;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.ui.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Activity used for opening deeplinks.
 * This doesn't display anything, it just runs the deep link processor, opens home if the link
 * was not handled and then closes
 */
public final class DeepLinkActivity extends BaseActivity {

    /**
     * Set through DeepLinkActivityInjector; it stays null until
     * getActivitySubcomponent().inject(this) has run in onCreate.
     */
    public DeepLinkHandler deepLinkProcessor;

    private final Logger logger6 = LoggerFactory.Companion.getLogger(DeepLinkActivity.class);

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.DEEP_LINK.getKey();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the processor is read below, or the null branch throws.
        getActivitySubcomponent().inject(this);

        Intent intent = getIntent();
        Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
        String action = intent.getAction();

        Intent dataIntent = getIntent();
        Intrinsics.checkExpressionValueIsNotNull(dataIntent, "intent");
        Uri data = dataIntent.getData();

        logger6.debug("onCreate() " + action + " " + data, new Object[0]);
        if (data != null && !GobikeApp.isInForeground()) {
            // The app is not running: a screen opened now would be replaced by the launcher
            // (BaseActivity.onStart), so the launcher gets the link for its deep-link step.
            startActivity(new Intent(this, LauncherActivity.class).setData(data));
            finish();
            return;
        }
        // A link with no data counts as unhandled, so home opens.
        boolean handled = false;
        if (data != null) {
            DeepLinkHandler processor = this.deepLinkProcessor;
            if (processor == null) {
                Intrinsics.throwUninitializedPropertyAccessException("deepLinkProcessor");
                throw null;
            }

            // When the processor handles the link, home is not opened; finish() runs on every
            // path.
            handled = processor.processLink(data);
        }
        if (!handled) {
            getNavigator().openMapOnTop(this);
        }
        finish();
    }

}
