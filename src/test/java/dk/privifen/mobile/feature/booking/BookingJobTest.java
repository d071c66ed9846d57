/*
 * Runs a full booking round trip against the test server. It logs in, opens the map, attaches a
 * card, books at a station and confirms, then opens Bookings, cancels and confirms. Each step is
 * followed by settle. Results are checked both on screen (dialog texts, success screens, the
 * bookings box) and in the server's admin record for the user.
 */
package dk.privifen.mobile.feature.booking;

import static org.junit.Assert.assertTrue;
import static dk.privifen.mobile.JobsTestServer.settle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.feature.SuccessActivity;
import dk.privifen.mobile.feature.map.MapFirestoreActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A rider with a card books a bike now at Central Station from the map, then cancels it from Bookings. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobTest extends JobsTestServer {

    @Test
    public void booksABikeAtAStationAndCancelsItFromBookings() throws Exception {
        // Location is allowed before the map activity is built.
        JobsTestServer.allowLocation();
        JobsTestServer.logIn("demo", "1234");
        ActivityController<MapFirestoreActivity> map = Robolectric.buildActivity(MapFirestoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapFirestoreActivity.class)).setup();
        settle();
        // The card goes in after the map has settled and before any booking is attempted;
        // attachCard takes the map's controller.
        JobsTestServer.attachCard(server, map);
        // Some 300 m from Central Station: near enough to book, too far to grab.
        JobsTestServer.standAt(55.6700, 12.5620);
        // These coordinates are Central Station's, as the dialog text below confirms; clicking the
        // book button there opens the confirmation dialog tagged dialog.
        JobsTestServer.tapStationUntilShown(map.get(), 55.67266, 12.56466, ResourceIds.station_details_book_bike).performClick();
        settle();
        List<String> confirm = JobsTestServer.dialogTexts(map.get(), "dialog");
        assertTrue(confirm.toString(), confirm.contains("Book a bike at Central Station? The booking holds for 15 minutes."));
        // The dialog's recommended button confirms the booking.
        map.get().getSupportFragmentManager().findFragmentByTag("dialog").requireView().findViewById(ResourceIds.recommendedButton).performClick();
        settle();
        List<String> booked = successTexts();
        assertTrue(booked.toString(), booked.contains("Bike booked"));
        // The server record must then list station id 1 among the booked stations.
        assertTrue(JobsTestServer.adminUser(server, "demo"), JobsTestServer.adminUser(server, "demo").contains("\"BookedStationIds\":\"1\""));

        BookingsActivity bookings = Robolectric.buildActivity(BookingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookingsActivity.class)).setup().get();
        settle();
        List<String> box = JobsTestServer.textsOf(bookings.findViewById(ResourceIds.activity_bookings_booking_box));
        // The expiry text may read 14 or 15 minutes, since some time can pass between booking and
        // reading the box.
        assertTrue(box.toString(), box.contains("Central Station") && box.toString().matches(".*Expires in 1[45] minutes.*"));
        bookings.findViewById(ResourceIds.activity_bookings_booking_box_cancel_button).performClick();
        settle();
        // Cancelling opens a dialog with the same tag, and its recommended button confirms.
        bookings.getSupportFragmentManager().findFragmentByTag("dialog").requireView().findViewById(ResourceIds.recommendedButton).performClick();
        settle();
        List<String> cancelled = successTexts();
        assertTrue(cancelled.toString(), cancelled.contains("Your booking has been cancelled."));
        // Zero active bookings on the server shows that the cancellation reached it.
        assertTrue(JobsTestServer.adminUser(server, "demo"), JobsTestServer.adminUser(server, "demo").contains("\"ActiveBookings\":0"));
    }

    /** The texts of the success screen the app opened last. */
    private static List<String> successTexts() {
        // Each getNextStartedActivity call removes one recorded start intent; the loop discards
        // the others until it reaches one for SuccessActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !SuccessActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // If no success screen was started, the loop ends on null and this assertion fails,
        // instead of a null pointer in the next line.
        assertTrue("no success screen", next != null);
        // The found intent is used to build and set up SuccessActivity, and every text under its
        // decor view is returned.
        return JobsTestServer.textsOf(Robolectric.buildActivity(SuccessActivity.class, next).setup().get().getWindow().getDecorView());
    }
}
