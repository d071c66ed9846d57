/*
 * Creates a paid order on the test server through its HTTP API, then walks the app from the
 * payments list to that payment's details and its invoice download. The order bought first is what
 * gives the list its single row and the details their order number. Robolectric's WebView and
 * DownloadManager do no network work, so the test fetches the PDF itself. It then calls the
 * WebView's download listener with the real headers and checks the request queued with the
 * download manager.
 */
package dk.privifen.mobile.feature.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static dk.privifen.mobile.JobsTestServer.settle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dk.privifen.mobile.GobikeApp;
import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.ui.widget.DownloadPdfWebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A rider opens Payments, a payment's details, and downloads its invoice PDF from the server. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsJobTest extends JobsTestServer {

    @Test
    public void aPaymentsDetailsAndInvoicePdfComeFromTheServer() throws Exception {
        JobsTestServer.logIn("demo", "1234");
        // Before: the rider bought the 2-hour package of their plan (an order on the server).
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("AuthPrefs", Context.MODE_PRIVATE).getString("token", null);
        HttpURLConnection buy = (HttpURLConnection) new URL(System.getProperty("privifen.api.url")
                + "subscription-packages/purchase?AppId=YOUR_CLIENT_ID&AccessToken=" + token).openConnection();
        buy.setDoOutput(true);
        buy.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = buy.getOutputStream()) {
            // Buys package 111 with auto-recharge off. A 200 reply means the order exists before
            // the list screen first loads.
            out.write("{\"SubscriptionPackageId\":111,\"AutoRechargePackage\":false}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, buy.getResponseCode());

        GobikeApp.Companion.setInForeground(true);
        ActivityController<PaymentsListActivity> list = Robolectric.buildActivity(PaymentsListActivity.class).setup();
        RecyclerView rows = list.get().findViewById(ResourceIds.activity_payments_list);
        settle();
        // A RecyclerView creates no row views until it is measured and laid out. Without these two
        // calls getChildCount would be 0.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).performClick();
        // The row opens details with a plain startActivity, and that intent carries which payment
        // to show.
        Intent open = shadowOf(list.get()).getNextStartedActivity();
        ActivityController<PaymentDetailsActivity> details = Robolectric.buildActivity(PaymentDetailsActivity.class, open).setup();
        settle();
        assertEquals("SO-7001", ((TextView) details.get().findViewById(ResourceIds.payment_details_order_no)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        details.get().findViewById(ResourceIds.payment_details_load_pdf).performClick();
        DownloadPdfWebView web = details.get().findViewById(ResourceIds.pdf_web_view);
        String pdfUrl = shadowOf(web).getLastLoadedUrl();
        // The invoice URL is the server base plus a path built from the order number.
        assertEquals(server.url() + "pdf/invoice-7001.pdf", pdfUrl);
        // The WebView fetches it, and the server's PDF is handed to the download manager.
        HttpURLConnection pdf = (HttpURLConnection) new URL(pdfUrl).openConnection();
        // ISO_8859_1 maps each byte to one char, so the binary body decodes without loss and the
        // %PDF signature can be checked.
        try (InputStream in = pdf.getInputStream()) {
            assertEquals("application/pdf", pdf.getContentType());
            assertTrue(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        }
        // Replays the call the WebView would make on a download, with the real content type and
        // length; the screen's listener is what enqueues the request.
        shadowOf(web).getDownloadListener().onDownloadStart(pdfUrl, "WebView", "", pdf.getContentType(), pdf.getContentLengthLong());
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Request 0 is the first one enqueued, and its URI must be the invoice URL itself.
        assertEquals(pdfUrl, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // After the download is handed off the loader must be hidden.
        assertEquals(View.GONE, details.get().findViewById(ResourceIds.payment_details_loader).getVisibility());
    }
}
