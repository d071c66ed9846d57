package dk.privifen.mobile.feature.profile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static dk.privifen.mobile.JobsTestServer.textsOf;
import static dk.privifen.mobile.JobsTestServer.type;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.feature.login.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "forgot pincode" from the login screen: the rider enters the account's e-mail. */
@RunWith(RobolectricTestRunner.class)
public class RecoverPincodeJobTest extends JobsTestServer {

    @Test
    public void sendsANewPincodeToTheAccountsEmail() throws Exception {
        // As the login screen's openForgotPin starts it.
        RecoverPincodeActivity screen = Robolectric.buildActivity(RecoverPincodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecoverPincodeActivity.class)).setup().get();
        View next = screen.findViewById(ResourceIds.activity_recovery_email_next);
        assertFalse(next.isEnabled());

        // A malformed address is refused on the screen.
        type(screen, ResourceIds.activity_recovery_email_input, "demo-at-example");
        assertTrue(next.isEnabled());
        next.performClick();
        JobsTestServer.settle();
        assertTrue(textsOf(screen).toString(), textsOf(screen).contains(screen.getString(R.string.component_text_field_email_error_invalid_email_message)));

        // An address without an account is refused by the server: its message on the field, no confirmation, the screen stays.
        type(screen, ResourceIds.activity_recovery_email_input, "nobody@example.com");
        next.performClick();
        JobsTestServer.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(screen.isFinishing());
        assertTrue(textsOf(screen).toString(), textsOf(screen).contains("No account with this e-mail address"));
        assertTrue(next.isEnabled());
        assertFalse(screen.getString(R.string.view_forgot_pincode_popup_email_sent_title).equals(JobsTestServer.latestToastText()));

        type(screen, ResourceIds.activity_recovery_email_input, "demo@example.com");
        next.performClick();
        JobsTestServer.settle();
        assertTrue(String.valueOf(JobsTestServer.latestToastText()),
                screen.getString(R.string.view_forgot_pincode_popup_email_sent_title).equals(JobsTestServer.latestToastText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue("screen not closed", screen.isFinishing());

        // The server replaced the pincode: the old one no longer logs in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        try {
            login.authManager.login("demo", "1234").blockingGet();
            throw new AssertionError("the old pincode still logs in");
        } catch (RuntimeException refused) {
            // refused, as it should be
        }
    }
}
