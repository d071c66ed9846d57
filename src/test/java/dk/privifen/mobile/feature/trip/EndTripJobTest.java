package dk.privifen.mobile.feature.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.feature.report.ReportFeedbackActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J13: after 40 minutes' ride to Town Hall Square the rider ends the trip there; the end-trip dialog
 * tells the price the stub server worked out, and the summary shows the trip.
 */
@RunWith(RobolectricTestRunner.class)
public class EndTripJobTest extends JobsTestServer {

    @Test
    public void endTheTripAtAStationAndSeeItsSummary() throws Exception {
        TripActivity trip = JobsTestServer.startTripByTag().get();
        // The ride: bike 1001 reports it is at Town Hall Square, 40 minutes later.
        admin("admin/bikes/356938035643801/location?latitude=55.67567&longitude=12.56935");
        admin("admin/clock?advanceSeconds=2400");

        trip.findViewById(ResourceIds.trip_details_end_trip).performClick();
        JobsTestServer.until(() -> !JobsTestServer.dialogTexts(trip, "dialog").isEmpty(), () -> { });
        List<String> dialog = JobsTestServer.dialogTexts(trip, "dialog");
        assertTrue(dialog.toString(), dialog.contains("Dock the bike to end your trip. The trip costs 12.0 DKK."));
        trip.getSupportFragmentManager().findFragmentByTag("dialog").requireView().findViewById(ResourceIds.secondAlternativeButton).performClick();

        EndTripActivity summary = Robolectric.buildActivity(EndTripActivity.class, JobsTestServer.started(EndTripActivity.class, () -> { })).setup().get();
        // The first trip asks for feedback; the rider comes back from it to the summary.
        Intent feedback = JobsTestServer.started(ReportFeedbackActivity.class, () -> { });
        shadowOf(summary).receiveResult(feedback, Activity.RESULT_CANCELED, null);
        List<String> shown = JobsTestServer.textsOf(summary.findViewById(ResourceIds.end_trip_trip_details));
        assertTrue(shown.toString(), shown.toString().matches("\\[Start, \\d\\d:\\d\\d - .+, End, \\d\\d:\\d\\d - .+, From, Central Station, "
                + "To, Town Hall Square, Distance, 445.54 m, Price, 12.00 DKK]"));
        assertTrue(JobsTestServer.adminUser(server, "demo"), JobsTestServer.adminUser(server, "demo").contains("\"OrderedProducts\":\"Trip 9001\""));
    }

    private static void admin(String path) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path).openConnection();
        http.setRequestMethod("POST");
        assertEquals(200, http.getResponseCode());
    }
}
