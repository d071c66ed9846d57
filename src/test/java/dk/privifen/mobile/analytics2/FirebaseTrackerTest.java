/*
 * Drives FirebaseTracker through the AnalyticsTracker interface and checks, through Robolectric's
 * captured log, what reached Firebase Analytics. The helper sent joins every message logged under
 * the FA tag into one string. Each assertion searches that string and also uses it as its failure
 * message.
 */
package dk.privifen.mobile.analytics2;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirebaseTrackerTest {

    /** What Firebase Analytics was handed, as the service writes it to the log. */
    private static String sent() {
        StringBuilder all = new StringBuilder();
        // Messages are joined in the order ShadowLog returns them, one per line, so each assertion
        // searches the whole record.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    @Test
    public void touchesAndUserPropertiesReachFirebaseAnalytics() {
        AnalyticsTracker tracker = new FirebaseTracker(RuntimeEnvironment.getApplication());

        // What gets logged is each enum constant's key; the assertions below expect find_station
        // for ScreenName.MAP and btn_check_booking for CHECK_BOOKING.
        tracker.trackTouch(ScreenName.MAP.getKey(), ButtonName.CHECK_BOOKING.getKey());
        // Of the three arguments, only B12 and 3 are looked for in the output; 80 is not checked.
        tracker.trackGrabAnotherAtLocation("B12", 80, 3);
        tracker.setSignUpDate(1600000000000L);

        String sent = sent();
        assertTrue(sent, sent.contains("Logging event: name=touch, "));
        assertTrue(sent, sent.contains("screen_name=find_station"));
        assertTrue(sent, sent.contains("element_name=btn_check_booking"));
        assertTrue(sent, sent.contains("Logging event: name=grab_another_at_location, "));
        assertTrue(sent, sent.contains("bike_visual_id=B12"));
        assertTrue(sent, sent.contains("available_bikes=3"));
        // The sign-up date is sent as the raw millisecond value, unformatted.
        assertTrue(sent, sent.contains("Setting user property: sign_up_date=1600000000000"));
    }
}
