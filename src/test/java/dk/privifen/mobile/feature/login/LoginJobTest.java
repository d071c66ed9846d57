/*
 * Drives the login screen as a person would: it fills in the user name and pincode, taps the
 * button and waits for the stub server inherited from JobsTestServer. It then checks the screen's
 * result and the auth state, and for the right pincode also the server's session count. Each test
 * tears its activity down through pause, stop and destroy.
 */
package dk.privifen.mobile.feature.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;

import com.vaimoo.privifen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A person types user name and pincode on the login screen and presses the button. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends JobsTestServer {

    @Test
    public void rightPincodeLogsInAndClosesTheScreen() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity screen = controller.get();
        // The button stays disabled until the fields are filled, so this check runs before typing.
        assertFalse("button enabled before typing", screen.findViewById(ResourceIds.activity_login_button_login).isEnabled());
        type(screen, "demo", "1234");
        assertTrue(screen.findViewById(ResourceIds.activity_login_button_login).isEnabled());
        screen.findViewById(ResourceIds.activity_login_button_login).performClick();
        JobsTestServer.settle();

        // A successful login finishes the screen with RESULT_OK for whichever screen started it.
        assertTrue("screen not closed", screen.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(screen).getResultCode());
        assertTrue(screen.authManager.isAuthenticated());
        assertTrue(screen.authManager.hasStoredCredentials());
        // The server's record for the user must show a Sessions value starting with a non-zero
        // digit, such as "Sessions": 1; the record itself serves as the failure message.
        assertTrue(JobsTestServer.adminUser(server, "demo"), JobsTestServer.adminUser(server, "demo").matches("(?s).*\"Sessions\":\\s*[1-9].*"));
        // Clears the stored login so later tests start logged out.
        screen.authManager.clearUserData(true);
        controller.pause().stop().destroy();
    }

    @Test
    public void wrongPincodeShowsTheErrorAndStays() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity screen = controller.get();
        type(screen, "demo", "9999");
        screen.findViewById(ResourceIds.activity_login_button_login).performClick();
        JobsTestServer.settle();

        assertFalse("screen closed", screen.isFinishing());
        assertFalse(screen.authManager.isAuthenticated());
        // After a failed login, the label under the user name field no longer shows its default
        // text but a non-empty error.
        String label = ((TextView) screen.findViewById(ResourceIds.username_error_label)).getText().toString();
        assertNotEquals(screen.getString(R.string.component_text_field_username_email_label), label);
        assertFalse(label.isEmpty());
        controller.pause().stop().destroy();
    }

    private static void type(LoginActivity screen, String user, String pincode) {
        ((TextView) screen.findViewById(ResourceIds.activity_login_field_identity)).setText(user);
        ((TextView) screen.findViewById(ResourceIds.activity_login_field_password)).setText(pincode);
        // Runs the work that the text changes posted to the main looper, which the enabled-button
        // check after typing relies on.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
