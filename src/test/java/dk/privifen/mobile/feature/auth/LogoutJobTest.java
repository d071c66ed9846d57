/*
 * Logs a demo user in against the test server, opens the home map and taps the sign-out menu
 * entry. It then checks three results: the toast shown, the server's session count for the user,
 * and what the auth manager still holds on the device.
 */
package dk.privifen.mobile.feature.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.feature.map.MapFirestoreActivity;
import dk.privifen.mobile.feature.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A logged-in rider presses "Sign out" in the home screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest extends JobsTestServer {

    @Test
    public void signOutEndsTheSessionAndForgetsTheCredentials() throws Exception {
        JobsTestServer.logIn("demo", "1234");
        // The admin record is JSON text; the regex requires a Sessions value starting with a
        // nonzero digit, so the login must have opened a session before sign-out is tested.
        assertTrue(JobsTestServer.adminUser(server, "demo").matches("(?s).*\"Sessions\":\\s*[1-9].*"));

        MapFirestoreActivity home = Robolectric.buildActivity(MapFirestoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapFirestoreActivity.class)).setup().get();
        // settle runs after setup and again after the click, before anything is read.
        JobsTestServer.settle();
        home.findViewById(ResourceIds.menu_sign_in_sign_out).performClick();
        JobsTestServer.settle();

        assertEquals(home.getString(R.string.component_popup_signed_out_title), JobsTestServer.latestToastText());
        String user = JobsTestServer.adminUser(server, "demo");
        assertTrue(user, user.matches("(?s).*\"Sessions\":\\s*0.*"));
        // A fresh LoginActivity is created only to reach its authManager and ask what is left
        // after sign-out.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        assertFalse(login.authManager.isAuthenticated());
        assertFalse(login.authManager.hasStoredCredentials());
        assertFalse(login.authManager.hasPushToken());
    }
}
