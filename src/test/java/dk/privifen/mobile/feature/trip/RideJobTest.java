/*
 * Checks that the trip screen's lock and unlock controls swap places as the bike changes state.
 * After each action the test waits until the opposite group shows and the progress indicator is
 * gone. It then checks that the group just used is hidden and the newly shown button is enabled.
 */
package dk.privifen.mobile.feature.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On the trip screen the rider locks the bike, sees it locked with Unlock, unlocks it and sees Lock again. */
@RunWith(RobolectricTestRunner.class)
public class RideJobTest extends JobsTestServer {

    @Test
    public void lockThenUnlockTheBike() throws Exception {
        TripActivity trip = JobsTestServer.startTripByTag().get();
        View lockGroup = trip.findViewById(ResourceIds.trip_details_lock_bike_group);
        View unlockGroup = trip.findViewById(ResourceIds.trip_details_unlock_bike_group);
        // The progress view tells a finished state change apart from one still pending.
        View progress = trip.findViewById(ResourceIds.actionProgress);

        trip.findViewById(ResourceIds.trip_details_lock_bike).performClick();
        JobsTestServer.settle();
        // "Lock the bike?" → Lock; the bike pushes that it is locked.
        trip.getSupportFragmentManager().findFragmentByTag("dialog").requireView().findViewById(ResourceIds.recommendedButton).performClick();
        // The test waits on both conditions together, so the asserts below run only once the
        // screen has stopped showing progress.
        JobsTestServer.until(() -> unlockGroup.getVisibility() == View.VISIBLE && progress.getVisibility() == View.GONE, () -> { });
        assertEquals(View.GONE, lockGroup.getVisibility());
        assertTrue(trip.findViewById(ResourceIds.trip_details_unlock_bike).isEnabled());

        // Unlocking goes straight to the wait, with no confirmation dialog to answer as there was
        // for locking.
        trip.findViewById(ResourceIds.trip_details_unlock_bike).performClick();
        JobsTestServer.until(() -> lockGroup.getVisibility() == View.VISIBLE && progress.getVisibility() == View.GONE, () -> { });
        assertEquals(View.GONE, unlockGroup.getVisibility());
        assertTrue(trip.findViewById(ResourceIds.trip_details_lock_bike).isEnabled());
    }
}
