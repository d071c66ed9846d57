/*
 * Hosts a web payment page where the user registers a card, and closes with RESULT_OK or
 * RESULT_CANCELED depending on where the page ends up. onCreate reads the page address from the
 * "URL" extra and sets up the WebView with JavaScript enabled. It installs a WebViewClient whose
 * page-finished and SSL-error callbacks route to onCardAdded or onCardAddFailed; both show a
 * snackbar and finish. When the app config allows it, a scan button launches the card.io scanner.
 * The scan result comes back through onActivityResult and is typed into the page's form fields by
 * injected JavaScript. All view lookups go through findViewCached, which memoizes views in
 * viewCache.
 */
package dk.privifen.mobile.feature.payment;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.SnackbarHelper;
import dk.privifen.mobile.ui.widget.GobikeProgressBar;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Arrays;
import java.util.HashMap;

public final class AttachCreditCardActivity extends BaseActivity  {

    private final Logger logger = LoggerFactory.Companion.createLogger(AttachCreditCardActivity.class);
    /**
     * Takes two arguments in order, the element id and then the value; for example, ("emonth",
     * "07") yields javascript: document.getElementById('emonth').value = '07'.
     */
    private final String scriptFormat = "javascript: document.getElementById('%s').value = '%s'";
    /**
     * Empty until onCreate replaces it with the "URL" extra, which is then loaded into the
     * WebView.
     */
    private String url = "";

    /** Shows the outcome of attaching the card over the payment page. */
    private SnackbarHelper snackbarHelper;
    /**
     * Created lazily by findViewCached and keyed by view id boxed as Integer.
     */
    private HashMap viewCache;

    static {
        new Companion((DefaultConstructorMarker) null);
    }

    /**
     * Builds the assignment script from scriptFormat and runs it in the page; an empty value is
     * skipped, so that field is left untouched.
     */
    private final void fillCardField(String elementId, String value) {
        if (value.length() > 0) {
            StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
            String format = String.format(this.scriptFormat, Arrays.copyOf(new Object[]{elementId, value}, 2));
            Intrinsics.checkExpressionValueIsNotNull((Object) format, "java.lang.String.format(format, *args)");
            runJavascript(format);
        }
    }

    /**
     * On API 19 and later, the script runs through evaluateJavascript and its result is dropped by
     * NoOpValueCallback; on older versions the javascript: URL is passed to loadUrl, which runs it
     * in the current page.
     */
    private final void runJavascript(String str) {
        if (Build.VERSION.SDK_INT >= 19) {
            ((WebView) findViewCached(dk.privifen.mobile.ResourceIds.activity_payment_web_view)).evaluateJavascript(str, NoOpValueCallback.INSTANCE);
        } else {
            ((WebView) findViewCached(dk.privifen.mobile.ResourceIds.activity_payment_web_view)).loadUrl(str);
        }
    }

    /**
     * Uses request code 1, the only code onActivityResult accepts. The extras make expiry required
     * and scanned, keep the app theme, skip the confirmation and manual-entry screens, and tint
     * the guide with colorAccent.
     */
    private final void openCardScanner() {
        Intent intent = new Intent(this, CardIOActivity.class);
        intent.putExtra("io.card.payment.requireExpiry", true);
        intent.putExtra("io.card.payment.scanExpiry", true);
        intent.putExtra("io.card.payment.keepApplicationTheme", true);
        intent.putExtra("io.card.payment.suppressConfirmation", true);
        intent.putExtra("io.card.payment.suppressManual", true);
        intent.putExtra("io.card.payment.guideColor", ContextCompat.getColor(this, com.vaimoo.privifen.R.color.colorAccent));
        startActivityForResult(intent, 1);
    }

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.ATTACH_CARD.getKey();
    }

    /**
     * Calls findViewById once per id and then serves the view from viewCache. A null lookup result
     * is stored too, but because get then returns null, that id is looked up again on the next
     * call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode is not checked; a result is handled only when it carries request code 1,
        // non-null data and the scanResult extra, so a cancelled scan with no data is ignored.
        if (requestCode == 1 && intent != null && intent.hasExtra("io.card.payment.scanResult")) {
            Bundle extras = intent.getExtras();
            CreditCard creditCard = extras != null ? (CreditCard) extras.getParcelable("io.card.payment.scanResult") : null;
            if (creditCard != null) {
                String str = creditCard.cardNumber;
                // Throws if the scanned card has no number, so no field is filled in that case.
                Intrinsics.checkExpressionValueIsNotNull((Object) str, "cardNumber");
                // The ids creditCardNumberInput, eyear and emonth must match input ids in the
                // loaded page, or the scripts find no element.
                fillCardField("creditCardNumberInput", str);
                fillCardField("eyear", String.valueOf(creditCard.expiryYear));
                // Pads single-digit months to two characters, so month 7 becomes "07" and month 12
                // stays "12"; the year is written as-is.
                fillCardField("emonth", creditCard.expiryMonth < 10 ? "0" + creditCard.expiryMonth : String.valueOf(creditCard.expiryMonth));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Logs the back-button analytics event before the default back handling finishes the
        // activity.
        getAnalyticsLogger().logEvent(getAnalyticsScreenName(), ButtonName.BACK.getKey());
        super.onBackPressed();
    }

    /**
     * Also called by the SSL error callback. It shows the error text, then sets the result and
     * finishes in that order.
     */
    public final void onCardAddFailed() {
        String string = getString(com.vaimoo.privifen.R.string.component_toast_credit_card_added_error_message);
        Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.compo\u2026card_added_error_message)");
        showMessage(string);
        // RESULT_CANCELED tells the caller no card was attached.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private final void showMessage(String message) {
        // Both success and failure messages go through showError. snackbarHelper is assigned in
        // onCreate, so this must not run before that.
        this.snackbarHelper.showError(message);
    }

    /**
     * Reached only from onPageFinished, when the finished URL contains "/tablet/success".
     */
    private final void onCardAdded() {
        String string = getString(com.vaimoo.privifen.R.string.component_toast_credit_card_added_success_message);
        Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.compo\u2026rd_added_success_message)");
        showMessage(string);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.vaimoo.privifen.R.layout.attach_credit_card);
        getActivitySubcomponent().inject(this);
        // Throws if the launching intent has no "URL" string extra, so callers must always supply
        // it.
        String stringExtra = getIntent().getStringExtra("URL");
        Intrinsics.checkExpressionValueIsNotNull((Object) stringExtra, "intent.getStringExtra(URL_KEY)");
        this.url = stringExtra;
        RelativeLayout relativeLayout = (RelativeLayout) findViewCached(dk.privifen.mobile.ResourceIds.activity_payment_root);
        Intrinsics.checkExpressionValueIsNotNull((Object) relativeLayout, "activity_payment_root");
        this.snackbarHelper = new SnackbarHelper(relativeLayout);
        WebView webView = (WebView) findViewCached(dk.privifen.mobile.ResourceIds.activity_payment_web_view);
        Intrinsics.checkExpressionValueIsNotNull((Object) webView, "activity_payment_web_view");
        WebSettings settings = webView.getSettings();
        Intrinsics.checkExpressionValueIsNotNull((Object) settings, "activity_payment_web_view.settings");
        // Needed for the scripts that fillCardField injects after a scan.
        settings.setJavaScriptEnabled(true);
        WebView webView2 = (WebView) findViewCached(dk.privifen.mobile.ResourceIds.activity_payment_web_view);
        Intrinsics.checkExpressionValueIsNotNull((Object) webView2, "activity_payment_web_view");
        WebSettings settings2 = webView2.getSettings();
        Intrinsics.checkExpressionValueIsNotNull((Object) settings2, "activity_payment_web_view.settings");
        // Together with the wide viewport below, this lays out the page at its own width and zooms
        // out to fit the screen.
        settings2.setLoadWithOverviewMode(true);
        WebView webView3 = (WebView) findViewCached(dk.privifen.mobile.ResourceIds.activity_payment_web_view);
        Intrinsics.checkExpressionValueIsNotNull((Object) webView3, "activity_payment_web_view");
        WebSettings settings3 = webView3.getSettings();
        Intrinsics.checkExpressionValueIsNotNull((Object) settings3, "activity_payment_web_view.settings");
        settings3.setUseWideViewPort(true);
        WebView webView4 = (WebView) findViewCached(dk.privifen.mobile.ResourceIds.activity_payment_web_view);
        Intrinsics.checkExpressionValueIsNotNull((Object) webView4, "activity_payment_web_view");
        webView4.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                // Hides the spinner on every finished page, including the first load and later
                // redirects.
                ProgressBar progressBar = (GobikeProgressBar) AttachCreditCardActivity.this.findViewCached(dk.privifen.mobile.ResourceIds.activity_payment_progress_bar);
                Intrinsics.checkExpressionValueIsNotNull((Object) progressBar, "activity_payment_progress_bar");
                progressBar.setVisibility(View.GONE);
                // Matching is a case-sensitive substring test on the whole URL, so query strings
                // and hosts count too; a URL matching neither path leaves the activity open.
                if (pageUrl != null) {
                    // The payment page redirects to these paths once the card registration is done
                    if (StringsKt.contains((CharSequence) pageUrl, (CharSequence) "/tablet/success", false)) {
                        AttachCreditCardActivity.this.onCardAdded();
                    } else if (StringsKt.contains((CharSequence) pageUrl, (CharSequence) "/tablet/error", false)) {
                        AttachCreditCardActivity.this.onCardAddFailed();
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Logs the certificate issuer, subject and expiry date, then cancels the load and
                // reports the attach as failed.
                SslCertificate certificate = error.getCertificate();
                Intrinsics.checkExpressionValueIsNotNull((Object) certificate, "error.certificate");
                String issuedBy = String.valueOf(certificate.getIssuedBy());
                SslCertificate certificate2 = error.getCertificate();
                Intrinsics.checkExpressionValueIsNotNull((Object) certificate2, "error.certificate");
                String issuedTo = String.valueOf(certificate2.getIssuedTo());
                SslCertificate certificate3 = error.getCertificate();
                Intrinsics.checkExpressionValueIsNotNull((Object) certificate3, "error.certificate");
                AttachCreditCardActivity.this.logger.warn("onReceivedSslError. cert.IssuedBy " + issuedBy + " issuedTo " + issuedTo + "validTill "
                        + certificate3.getValidNotAfterDate());
                // Cancelling stops the page from loading, and onCardAddFailed then closes the
                // screen with RESULT_CANCELED.
                handler.cancel();
                AttachCreditCardActivity.this.onCardAddFailed();
            }
        });
        ((WebView) findViewCached(dk.privifen.mobile.ResourceIds.activity_payment_web_view)).loadUrl(this.url);
        // The scan button is wired only when the config enables card scanning; the early return
        // skips the hiding code, which runs otherwise.
        if (getAppConfig().isCardScanEnabled()) {
            ((ImageView) findViewCached(dk.privifen.mobile.ResourceIds.activity_payment_scan_cc)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AttachCreditCardActivity.this.getAnalyticsLogger().logEvent(AttachCreditCardActivity.this.getAnalyticsScreenName(), ButtonName.SCAN_CARD.getKey());
                    AttachCreditCardActivity.this.openCardScanner();
                }
            });
            return;
        }
        ImageView imageView = (ImageView) findViewCached(dk.privifen.mobile.ResourceIds.activity_payment_scan_cc);
        Intrinsics.checkExpressionValueIsNotNull((Object) imageView, "activity_payment_scan_cc");
        imageView.setVisibility(View.GONE);
    }

    /**
     * Has no members; its only instance is built by the static initializer through the marker
     * constructor.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
