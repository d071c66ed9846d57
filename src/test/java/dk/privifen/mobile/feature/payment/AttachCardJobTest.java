/*
 * Drives the card-attach flow in Robolectric against the test server inherited from
 * JobsTestServer. The profile's card row opens AttachCreditCardActivity for a result, whose
 * WebView loads a form page from the server, and a card.io result makes the app run scripts that
 * fill that form. Robolectric's WebView runs no JavaScript, so the test does the form's work
 * itself. It reads the page HTML, matches each captured script's element id to a form field's
 * name, posts the form, and replays the redirect into the WebViewClient. The static script list in
 * ScriptsWebView is the state shared between the app's calls and the test's parsing.
 */
package dk.privifen.mobile.feature.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static dk.privifen.mobile.JobsTestServer.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import dk.privifen.mobile.GobikeApp;
import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.feature.profile.MyProfileActivity;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * From the profile a rider opens the card page, scans the card (card.io fills the page's form
 * by script), types the CVV and sends it; the profile then shows the card and its expiry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AttachCardJobTest.ScriptsWebView.class)
public class AttachCardJobTest extends JobsTestServer {

    @Test
    public void aScannedCardFillsTheCardPageAndIsAttached() throws Exception {
        JobsTestServer.logIn("demo", "1234");
        GobikeApp.Companion.setInForeground(true);
        ActivityController<MyProfileActivity> profile = Robolectric.buildActivity(MyProfileActivity.class).setup();
        settle();
        profile.get().findViewById(ResourceIds.my_profile_card_number).performClick();
        settle();
        // The click starts the attach screen for a result. This intent is used to build that
        // screen and later to hand its result back to the profile.
        Intent open = shadowOf(profile.get()).getNextStartedActivityForResult().intent;
        ActivityController<AttachCreditCardActivity> attach = Robolectric.buildActivity(AttachCreditCardActivity.class, open).setup();
        WebView web = attach.get().findViewById(ResourceIds.activity_payment_web_view);
        // The page URL the activity loaded carries the key query parameter, which the form post
        // below must send back.
        String pageUrl = shadowOf(web).getLastLoadedUrl();
        String page;
        // The page is fetched directly because the shadow WebView loads nothing, and its HTML
        // supplies each input's id and name.
        try (InputStream in = new URL(pageUrl).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }

        // The scan button opens card.io, which hands back the card it read.
        attach.get().findViewById(ResourceIds.activity_payment_scan_cc).performClick();
        // The scan button must start CardIOActivity for a result, and that captured intent is what
        // the scan result is delivered against.
        Intent scan = shadowOf(attach.get()).getNextStartedActivityForResult().intent;
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
        // Returning a CreditCard extra with the suppressed-confirmation code makes the activity
        // handle a scanned card. The scripts it then runs land in ScriptsWebView.scripts.
        shadowOf(attach.get()).receiveResult(scan, CardIOActivity.RESULT_CONFIRMATION_SUPPRESSED, new Intent()
                .putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("4111111111111111", 12, 2031, null, null, null)));

        // The page's form takes the values the app's scripts set by element id; the rider adds the CVV.
        StringBuilder form = new StringBuilder("cvv=123&key=" + Uri.parse(pageUrl).getQueryParameter("key"));
        // Group 1 is the element id and group 2 the assigned value. All scripts are joined so a
        // single matcher walks them in the order they ran.
        Matcher script = Pattern.compile("getElementById\\('(\\w+)'\\)\\.value = '(\\w+)'").matcher(String.join("\n", ScriptsWebView.scripts));
        // Exactly three field assignments are read. Fewer fails the assertTrue with the script
        // list as its message, and any further script is ignored.
        for (int fields = 0; fields < 3; fields++) {
            assertTrue(ScriptsWebView.scripts.toString(), script.find());
            // Maps the element id to the input's name attribute, the key the form posts under. The
            // match needs the page to write id, then one space, then name.
            Matcher input = Pattern.compile("id=\"" + script.group(1) + "\" name=\"(\\w+)\"").matcher(page);
            assertTrue("the card page has no field " + script.group(1), input.find());
            // If a script sets element x to 12 and the page has id="x" name="m", this appends
            // &m=12.
            form.append('&').append(input.group(1)).append('=').append(script.group(2));
        }
        // Redirects are not followed so the Location header of the attach reply can be read below.
        HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "cards/attach").openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The Location path starts with a slash, so substring(1) drops it before it is joined to
        // server.url(), which already ends in one. Reporting that URL as finished is what leads
        // the activity to set RESULT_OK.
        shadowOf(web).getWebViewClient().onPageFinished(web, server.url() + post.getHeaderField("Location").substring(1));
        assertEquals(Activity.RESULT_OK, shadowOf(attach.get()).getResultCode());

        // The profile gets the attach result by hand, through the same intent it started with, and
        // then shows the newly attached card.
        shadowOf(profile.get()).receiveResult(open, Activity.RESULT_OK, null);
        settle();
        // Only the last four digits of the scanned number are shown, and the expiry is the scanned
        // month and year.
        assertEquals("**** **** **** 1111", ((TextView) profile.get().findViewById(ResourceIds.my_profile_card_number)).getText().toString());
        assertEquals("12/2031", ((TextView) profile.get().findViewById(ResourceIds.my_profile_card_exp_date)).getText().toString());
        // The server side must now count exactly one card for the user.
        assertTrue(JobsTestServer.adminUser(server, "demo").contains("\"Cards\":1"));
    }

    /** Robolectric's WebView, keeping every script the app runs on the page (it keeps only the last). */
    @Implements(WebView.class)
    public static class ScriptsWebView extends ShadowWebView {
        /**
         * Static so that the shadow created for the app's WebView and the test method read and
         * write the same list.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Only the script text is recorded, and the callback is never invoked.
            scripts.add(script);
        }
    }
}
