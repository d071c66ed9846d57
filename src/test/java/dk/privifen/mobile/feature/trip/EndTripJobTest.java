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
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * After 40 minutes' ride the rider ends the trip, by docking the bike at Town Hall Square or,
 * away from every station, for a fee; the end-trip dialog tells the price the stub server worked
 * out, and the summary shows the trip. Each way has its own stub server, since a trip's unpaid
 * price keeps the rider from the next one.
 */
@RunWith(Enclosed.class)
public class EndTripJobTest {

    @RunWith(RobolectricTestRunner.class)
    public static class AtAStation extends Ride {

        @Test
        public void dockTheBikeAtAStationAndSeeTheTripsSummary() throws Exception {
            ActivityController<TripActivity> trip = rideFortyMinutesTo("latitude=55.67567&longitude=12.56935");

            List<String> dialog = endTrip(trip.get());
            assertTrue(dialog.toString(), dialog.contains("Dock the bike to end your trip. The trip costs 12.0 DKK."));
            trip.get().getSupportFragmentManager().findFragmentByTag("dialog").requireView().findViewById(ResourceIds.recommendedButton).performClick();
            Intent guide = JobsTestServer.started(DockBikeTipActivity.class, () -> { });
            trip.pause().stop();
            Robolectric.buildActivity(DockBikeTipActivity.class, guide).setup();
            // The rider pushes the bike into a dock of the station.
            admin("admin/bikes/356938035643801/dock");

            assertTrue(summary().toString().matches("\\[Start, \\d\\d:\\d\\d - .+, End, \\d\\d:\\d\\d - .+, From, Central Station, "
                    + "To, Town Hall Square, Distance, 445.54 m, Price, 12.00 DKK]"));
            assertTrue(JobsTestServer.adminUser(server, "demo"), JobsTestServer.adminUser(server, "demo").contains("\"OrderedProducts\":\"Trip 9001\""));
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class AwayFromStations extends Ride {

        @Test
        public void endTheTripAwayFromStationsForAFee() throws Exception {
            ActivityController<TripActivity> trip = rideFortyMinutesTo("latitude=55.6700&longitude=12.5750");

            List<String> dialog = endTrip(trip.get());
            assertTrue(dialog.toString(), dialog.contains("Fee of 62.0 DKK"));
            trip.get().getSupportFragmentManager().findFragmentByTag("dialog").requireView().findViewById(ResourceIds.recommendedButton).performClick();

            List<String> shown = summary();
            assertTrue(shown.toString(), shown.toString().matches("\\[Start, \\d\\d:\\d\\d - .+, End, \\d\\d:\\d\\d - .+, From, Central Station, "
                    + "To, Distance, .+ m, Price, 62.00 DKK]"));
        }
    }

    /** The steps both ways share, each with its own stub server. */
    abstract static class Ride extends JobsTestServer {

        /** J11's trip on bike 1001 from Central Station; the bike reports it is there 40 minutes later. */
        static ActivityController<TripActivity> rideFortyMinutesTo(String position) throws Exception {
            ActivityController<TripActivity> trip = JobsTestServer.startTripByTag();
            admin("admin/bikes/356938035643801/location?" + position);
            admin("admin/clock?advanceSeconds=2400");
            return trip;
        }

        /** The rider taps End trip; the texts of the dialog the bike's answer brings. */
        static List<String> endTrip(TripActivity trip) throws Exception {
            trip.findViewById(ResourceIds.trip_details_end_trip).performClick();
            JobsTestServer.until(() -> !JobsTestServer.dialogTexts(trip, "dialog").isEmpty(), () -> { });
            return JobsTestServer.dialogTexts(trip, "dialog");
        }

        /** The summary the app opens when the trip has ended, after the first trip's feedback request. */
        static List<String> summary() throws Exception {
            EndTripActivity summary = Robolectric.buildActivity(EndTripActivity.class, JobsTestServer.started(EndTripActivity.class, () -> { })).setup().get();
            Intent feedback = JobsTestServer.started(ReportFeedbackActivity.class, () -> { });
            shadowOf(summary).receiveResult(feedback, Activity.RESULT_CANCELED, null);
            return JobsTestServer.textsOf(summary.findViewById(ResourceIds.end_trip_trip_details));
        }

        static void admin(String path) throws Exception {
            HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path).openConnection();
            http.setRequestMethod("POST");
            assertEquals(200, http.getResponseCode());
        }
    }
}
