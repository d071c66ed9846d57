package dk.privifen.mobile.feature.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dk.privifen.mobile.JobsTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A rider taps a bike's NFC tag and, once the bike pushes that it runs, rides it on the trip screen. */
@RunWith(RobolectricTestRunner.class)
public class NfcTagTripJobTest extends JobsTestServer {

    @Test
    public void tappingABikesTagStartsATripOnThatBike() throws Exception {
        TripActivity trip = JobsTestServer.startTripByTag().get();

        assertEquals("Bike 1001", String.valueOf(trip.getSupportActionBar().getTitle()));
        String user = JobsTestServer.adminUser(server, "demo");
        assertTrue(user, user.matches(".*\"ActiveTripId\":\\d+.*"));
    }
}
