/*
 * Runs two checks on parts of the payment details screen under Robolectric with a plain
 * Application. The first maps InvoiceProduct through Gson with upper-camel naming in both
 * directions. The second tests DownloadPdfWebView's timer, which reports a timeout when no
 * download begins, by advancing the main looper's clock rather than waiting in real time.
 */
package dk.privifen.mobile.feature.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.vaimoo.privifen.R;

import dk.privifen.common.model.rest.data.enclosed.InvoiceProduct;
import dk.privifen.mobile.ui.widget.DownloadPdfWebView;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The invoice rows and the PDF view that PaymentDetailsActivity shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentDetailsPartsTest {

    /** The REST client's naming: a field such as createDate travels as CreateDate. */
    private final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

    @Test
    public void anInvoiceProductKeepsTheServersKeys() {
        // Quantity arrives as a JSON string while TotalCost is a number; the getters must give
        // each back in that form.
        InvoiceProduct product = gson.fromJson(
                "{\"InvoiceId\":7,\"Quantity\":\"2\",\"Name\":\"Ride\",\"TotalCost\":12.5,\"CreateDate\":\"2020-01-02T03:04:05.000Z\"}",
                InvoiceProduct.class);
        assertEquals("2", product.getQuantity());
        assertEquals("Ride", product.getName());
        assertEquals(12.5, product.getTotalCost(), 0.0);
        assertEquals("2020-01-02T03:04:05.000Z", product.getCreateDate());

        // Serializing again must produce the same capitalized keys, which shows the naming policy
        // applies both when reading and when writing.
        JsonObject back = gson.toJsonTree(product).getAsJsonObject();
        assertEquals("Ride", back.get("Name").getAsString());
        assertEquals("2020-01-02T03:04:05.000Z", back.get("CreateDate").getAsString());
        assertTrue(back.has("Quantity") && back.has("TotalCost") && back.has("InvoiceId"));
    }

    @Test
    public void thePdfViewReportsATimeoutWhenNoDownloadStarts() {
        // The view is built directly with an AppTheme-wrapped context and an empty attribute set,
        // outside any layout.
        DownloadPdfWebView view = new DownloadPdfWebView(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme),
                Robolectric.buildAttributeSet().build());
        final List<String> events = new ArrayList<>();
        view.setDownloadListener(new DownloadPdfWebView.PdfDownloadListener() {
            @Override
            public void onDownloadStarted() {
                events.add("started");
            }

            @Override
            public void onTimeout() {
                events.add("timeout");
            }
        });

        // Nothing is served on that address, so no download can start and only the view's timer
        // can produce an event.
        view.loadUrl("http://127.0.0.1:1/invoice.pdf");
        // Nothing fires by 19 seconds, and after 2 more (21 in all) exactly one timeout has fired.
        // The timeout therefore falls between 19 and 21 seconds and is reported once, with no
        // start event.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertTrue(events.isEmpty());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, events.size());
        assertEquals("timeout", events.get(0));
    }
}
