/*
 * Shows the configured FAQ page in a WebView and adds the query parameter view=mobile to the first
 * address and to every link the user follows. onCreate builds the address from the config,
 * attaches the inner page client and loads the page. The client hides the progress bar when a page
 * finishes and sends each followed link back through the same WebView. Back presses are logged
 * under this screen's analytics name before the normal back handling runs.
 */
package dk.privifen.mobile.feature.faq;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.ui.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class FaqActivity extends BaseActivity {

    /**
     * Created on first use; maps a view id to the view found for it and lives as long as the
     * activity.
     */
    private HashMap viewCache;

    /**
     * Appends view=mobile to the FAQ link from the config. A link with no query gains
     * ?view=mobile, and a link ending in ?lang=x becomes ?lang=x&view=mobile.
     */
    private final String buildFaqUrl() {
        String build = Uri.parse(getConfig().getFaqLink()).buildUpon().appendQueryParameter("view", "mobile").build().toString();
        Intrinsics.checkExpressionValueIsNotNull(build, "Uri.parse(initialUrl).bu\u2026bile\").build().toString()");
        return build;
    }

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.FAQ.getKey();
    }

    /**
     * Checks the cache first and calls findViewById only on a miss, then stores the result. A null
     * result is stored too, but it reads back as a miss, so an id that is not in the layout is
     * searched again on every call.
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
    public void onBackPressed() {
        getAnalyticsLogger().logButtonClick(getAnalyticsScreenName(), ButtonName.BACK.getKey());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before any findCachedView call. Otherwise the lookups return null
        // and the not-null checks below fail.
        setContentView(R.layout.activity_faq);
        getActivitySubcomponent().inject(this);
        WebView webView = (WebView) findCachedView(ResourceIds.activity_faq_web_view);
        Intrinsics.checkExpressionValueIsNotNull(webView, "activity_faq_web_view");
        WebSettings settings = webView.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(settings, "activity_faq_web_view.settings");
        // JavaScript is turned on and the client is attached before loadUrl, so the first page's
        // finish already reaches onPageFinished.
        settings.setJavaScriptEnabled(true);
        ((WebView) findCachedView(ResourceIds.activity_faq_web_view)).setWebViewClient(new FaqActivity.MyWebView());
        ((WebView) findCachedView(ResourceIds.activity_faq_web_view)).loadUrl(buildFaqUrl());
    }

    private final class MyWebView extends WebViewClient {

        public MyWebView() {
        }

        /**
         * The bar hides on the first finished page and is never shown again here.
         */
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            ProgressBar progressBar = (ProgressBar) findCachedView(ResourceIds.activity_faq_progress);
            Intrinsics.checkExpressionValueIsNotNull(progressBar, "activity_faq_progress");
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlPath) {
            // Each followed link gets the same view=mobile parameter and is loaded here. Returning
            // true stops the WebView from also loading the unchanged address itself.
            String build = Uri.parse(urlPath).buildUpon().appendQueryParameter("view", "mobile").build().toString();
            ((WebView) findCachedView(ResourceIds.activity_faq_web_view)).loadUrl(build);
            return true;
        }
    }
}
