/*
 * Walks the change-email screen. On start it opens the current-pincode screen for a result; the
 * test builds that screen from the captured intent, enters the pincode and feeds its result back.
 * An address without a domain is then refused with the invalid-email message and the screen stays
 * open. A valid address closes it with RESULT_OK and a toast, and the server stores the new
 * e-mail.
 */
package dk.privifen.mobile.feature.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static dk.privifen.mobile.JobsTestServer.textsOf;
import static dk.privifen.mobile.JobsTestServer.type;

import android.app.Activity;
import android.content.Intent;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** From the profile, change the e-mail: the current pincode first, then the new address. */
@RunWith(RobolectricTestRunner.class)
public class ChangeEmailJobTest extends JobsTestServer {

    @Test
    public void changesTheEmailAfterTheCurrentPincode() throws Exception {
        JobsTestServer.logIn("demo", "1234");

        // MyProfile starts it for result; it asks for the current pincode first.
        ChangeEmailActivity change = Robolectric.buildActivity(ChangeEmailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangeEmailActivity.class)).setup().get();
        // Returns the intent started for EnterCurrentPincodeActivity, or null if that screen was
        // not started.
        ShadowActivity.IntentForResult enterCurrent = startedForResult(change, EnterCurrentPincodeActivity.class);
        assertNotNull("the current pincode is not asked for", enterCurrent);
        EnterCurrentPincodeActivity current = Robolectric.buildActivity(EnterCurrentPincodeActivity.class, enterCurrent.intent).setup().get();
        type(current, ResourceIds.activity_enter_current_pincode_pincode, "1234");
        current.findViewById(ResourceIds.enter_current_pincode_confirm).performClick();
        JobsTestServer.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(current).getResultCode());
        // Returning the pincode screen's own code and data is what lets the change screen go on to
        // the address input instead of finishing.
        shadowOf(change).receiveResult(enterCurrent.intent, shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
        assertFalse(change.isFinishing());

        // A malformed address is refused on the screen and nothing is sent.
        type(change, ResourceIds.change_email_email_input, "demo-new");
        change.findViewById(ResourceIds.change_email_confirm).performClick();
        JobsTestServer.settle();
        assertFalse(change.isFinishing());
        // The list of texts on screen is the failure message, so a wrong or missing error shows
        // what was displayed instead.
        assertTrue(textsOf(change).toString(), textsOf(change).contains(change.getString(R.string.component_text_field_email_error_invalid_email_message)));

        type(change, ResourceIds.change_email_email_input, "demo.new@example.com");
        change.findViewById(ResourceIds.change_email_confirm).performClick();
        JobsTestServer.settle();
        assertTrue("screen not closed: " + textsOf(change), change.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // The toast confirms the change to the rider, and the server check below confirms it was
        // stored.
        assertEquals(change.getString(R.string.component_toast_email_changed_message), JobsTestServer.latestToastText());
        String user = JobsTestServer.adminUser(server, "demo");
        assertTrue(user, user.contains("\"Email\":\"demo.new@example.com\""));
    }
}
