/*
 * Opens the feedback screen as the end of a trip would, with the bike's visual id as an extra. It
 * rates three stars, adds a comment and sends, then reads the stub server's admin reports to check
 * the stored Opinion report. Sending is asynchronous, so the test polls the server until a report
 * appears before checking it.
 */
package dk.privifen.mobile.feature.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static dk.privifen.mobile.JobsTestServer.admin;
import static dk.privifen.mobile.JobsTestServer.settle;
import static dk.privifen.mobile.JobsTestServer.until;

import android.content.Intent;
import android.widget.EditText;

import android.widget.RatingBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After a trip the rider gives three stars with a comment and sends it; the server holds the feedback. */
@RunWith(RobolectricTestRunner.class)
public class TripFeedbackJobTest extends JobsTestServer {

    @Test
    public void threeStarsWithACommentReachTheServer() throws Exception {
        JobsTestServer.logIn("demo", "1234");

        // What the end-of-trip screen opens: the feedback screen for the trip's bike.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReportFeedbackActivity.class)
                .putExtra("bike_visual_id", "1001");
        ReportFeedbackActivity screen = Robolectric.buildActivity(ReportFeedbackActivity.class, open).setup().get();
        settle();
        // Send starts disabled, before any rating is given.
        assertTrue("Send is enabled without a rating", !screen.findViewById(ResourceIds.sendFeedbackReport).isEnabled());

        ((RatingBar) screen.findViewById(ResourceIds.ratingBar)).setRating(3);
        ((EditText) screen.findViewById(ResourceIds.feedbackDescription)).setText("The saddle was loose");
        // Lets the rating and text changes update the screen before the button state is read.
        settle();
        assertTrue("Send stays disabled", screen.findViewById(ResourceIds.sendFeedbackReport).isEnabled());
        screen.findViewById(ResourceIds.sendFeedbackReport).performClick();
        // Polls the admin reports until the first one arrives, since the send completes
        // asynchronously.
        until(() -> admin(server, "reports").getAsJsonArray("Reports").size() > 0, () -> { });

        JsonArray reports = admin(server, "reports").getAsJsonArray("Reports");
        assertEquals(1, reports.size());
        JsonObject held = reports.get(0).getAsJsonObject();
        // Trip feedback is stored with the report type "Opinion".
        assertEquals("Opinion", held.get("ReportType").getAsString());
        JsonObject body = held.getAsJsonObject("Body");
        assertEquals(3, body.get("Rating").getAsInt());
        // Comments is matched through its JSON text, which contains the typed comment whether the
        // server stores it as a plain string or inside a structure.
        assertTrue(body.get("Comments").toString(), body.get("Comments").toString().contains("The saddle was loose"));
    }
}
