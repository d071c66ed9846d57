/*
 * Checks the change-name screen. It opens showing the server's first and last name and keeps
 * confirm disabled while the first name is only spaces. After a valid name it closes with
 * RESULT_OK and a toast. The stored user is then fetched through a LoginActivity's authManager:
 * the first name has changed and the last name is kept.
 */
package dk.privifen.mobile.feature.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static dk.privifen.mobile.JobsTestServer.firstEditText;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.feature.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J21 (name): from the profile, the rider edits the first name and confirms. */
@RunWith(RobolectricTestRunner.class)
public class ChangeNameJobTest extends JobsTestServer {

    @Test
    public void changesTheFirstName() throws Exception {
        JobsTestServer.logIn("demo", "1234");
        ChangeNameActivity screen = Robolectric.buildActivity(ChangeNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangeNameActivity.class)).setup().get();
        // The ids name the field views, and the EditText found within each one is what holds the
        // text.
        EditText first = firstEditText(screen.findViewById(ResourceIds.change_name_first_name));
        EditText last = firstEditText(screen.findViewById(ResourceIds.change_name_last_name));
        assertEquals("Demo", first.getText().toString());
        assertEquals("Rider", last.getText().toString());
        View confirm = screen.findViewById(ResourceIds.change_name_confirm);

        first.setText("  ");
        // Running queued main-thread work updates confirm's enabled state before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a blank first name can be sent", confirm.isEnabled());

        first.setText("Dana");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        JobsTestServer.settle();
        assertTrue("screen not closed", screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(screen.getString(R.string.component_toast_name_changed_message), JobsTestServer.latestToastText());

        // The LoginActivity is only created, to reach its authManager, and blockingGet waits for
        // the fetched user.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        dk.privifen.mobile.model.User user = login.authManager.fetchUser().blockingGet();
        assertEquals("Dana", user.getFirstName());
        assertEquals("Rider", user.getLastName());
    }
}
