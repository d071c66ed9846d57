/*
 * Opens FaqActivity and AboutActivity without logging in and checks what they show once the main
 * looper has run. The FAQ test also calls the web view's client directly to see how a tapped link
 * is rewritten. The About test checks the title, the info text, the read-more link and the version
 * line.
 */
package dk.privifen.mobile.feature.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.feature.about.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The menu's FAQ (a web page from Remote Config's faqLink) and About (Remote Config's about entry). */
@RunWith(RobolectricTestRunner.class)
public class FaqAboutJobTest extends JobsTestServer {

    @Test
    public void theFaqShowsTheConfiguredPageAndOpensItsLinksInTheMobileView() {
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FaqActivity.class)).setup().get();
        // Idling the main looper runs the work that setup posted before the web view is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = faq.findViewById(ResourceIds.activity_faq_web_view);
        // Only the start of the URL is checked, so query parameters added to the configured page
        // still pass.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("https://www.example/faq"));

        // The rider taps a link on the page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example/faq/returning");
        // The client reloads the tapped link with view=mobile added as a query parameter.
        assertEquals("https://www.example/faq/returning?view=mobile", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aboutShowsTheConfiguredTextAndTheAppVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
        // The looper is idled here too, before any text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("About Privifen", ((TextView) about.findViewById(ResourceIds.activity_about_about_title)).getText().toString());
        assertTrue(((TextView) about.findViewById(ResourceIds.activity_about_about_info)).getText().toString()
                .startsWith("Privifen is the city bike-sharing service"));
        // The link URL comes from the first URLSpan found between offsets 0 and 999 of the link's
        // text; the assertion passes when no activity resolves an ACTION_VIEW intent for that URL.
        assertNull("Read more stays in the app", about.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(((android.text.Spanned) ((TextView) about.findViewById(ResourceIds.activity_about_about_link)).getText()).getSpans(0, 999, android.text.style.URLSpan.class)[0].getURL())), 0));
        // The version line must contain 63.39.2, the same build version that VersionCheckerTest
        // treats as current.
        assertTrue(((TextView) about.findViewById(ResourceIds.about_activity_version)).getText().toString().contains("63.39.2"));
    }
}
