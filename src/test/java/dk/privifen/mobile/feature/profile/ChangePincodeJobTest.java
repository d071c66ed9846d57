/*
 * Walks the three screens of a pincode change. ChangePincodeActivity first starts
 * EnterCurrentPincodeActivity for a result, then takes the new pincode itself and starts
 * ConfirmNewPincodeActivity for a result. Each child screen is built from the intent its parent
 * started, and its result is fed back with receiveResult, which is what moves the parent on. A
 * repeat that differs is refused on screen, and a matching one finishes both screens with
 * RESULT_OK. Afterwards the server accepts the new pincode for login and refuses the old one.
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
import dk.privifen.mobile.feature.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * From the profile, change the pincode: enter the current one, type a new one, confirm it
 * (a different repeat shows "not match"), then the new pincode logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePincodeJobTest extends JobsTestServer {

    @Test
    public void changesThePincodeThroughTheThreeScreens() throws Exception {
        JobsTestServer.logIn("demo", "1234");

        // MyProfile's openChangePincode starts it for result; it asks for the current pincode first.
        ChangePincodeActivity change = Robolectric.buildActivity(ChangePincodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangePincodeActivity.class)).setup().get();
        ShadowActivity.IntentForResult enterCurrent = startedForResult(change, EnterCurrentPincodeActivity.class);
        assertNotNull("the current pincode is not asked for", enterCurrent);
        assertEquals(EnterCurrentPincodeActivity.class.getName(), enterCurrent.intent.getComponent().getClassName());

        EnterCurrentPincodeActivity current = Robolectric.buildActivity(EnterCurrentPincodeActivity.class, enterCurrent.intent).setup().get();
        type(current, ResourceIds.activity_enter_current_pincode_pincode, "1234");
        current.findViewById(ResourceIds.enter_current_pincode_confirm).performClick();
        JobsTestServer.settle();
        assertTrue("current pincode screen did not close", current.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(current).getResultCode());
        shadowOf(change).receiveResult(enterCurrent.intent, shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
        // After the current pincode is accepted, the parent stays open to ask for the new one.
        assertFalse(change.isFinishing());

        // Continue stays disabled until a pincode is typed; four digits enable it.
        assertFalse(change.findViewById(ResourceIds.enter_new_pincode_continue).isEnabled());
        type(change, ResourceIds.activity_enter_new_pincode_input, "5678");
        assertTrue(change.findViewById(ResourceIds.enter_new_pincode_continue).isEnabled());
        change.findViewById(ResourceIds.enter_new_pincode_continue).performClick();
        JobsTestServer.settle();
        // The confirm screen is started only if the new pincode is accepted. Otherwise this is
        // null, and the message lists the screen's texts.
        ShadowActivity.IntentForResult confirmStart = startedForResult(change, ConfirmNewPincodeActivity.class);
        assertNotNull("the new pincode was not accepted: " + textsOf(change), confirmStart);
        assertEquals(ConfirmNewPincodeActivity.class.getName(), confirmStart.intent.getComponent().getClassName());

        ConfirmNewPincodeActivity confirm = Robolectric.buildActivity(ConfirmNewPincodeActivity.class, confirmStart.intent).setup().get();
        // A repeat one digit off must show the not-match error and keep the screen open.
        type(confirm, ResourceIds.activity_confirm_new_pincode_pincode, "5679");
        confirm.findViewById(ResourceIds.confirm_new_pincode).performClick();
        JobsTestServer.settle();
        assertFalse(confirm.isFinishing());
        assertTrue(textsOf(confirm).toString(), textsOf(confirm).contains(confirm.getString(R.string.view_repeat_pincode_not_match_error_title)));

        type(confirm, ResourceIds.activity_confirm_new_pincode_pincode, "5678");
        confirm.findViewById(ResourceIds.confirm_new_pincode).performClick();
        JobsTestServer.settle();
        assertTrue("confirm screen did not close: " + textsOf(confirm), confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // Feeding the matching confirmation back is what finishes the parent with RESULT_OK.
        shadowOf(change).receiveResult(confirmStart.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        assertTrue(change.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        // The server now takes the new pincode and refuses the old one.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        // blockingGet throws if login fails, so this line passing means the new pincode works.
        login.authManager.login("demo", "5678").blockingGet();
        try {
            login.authManager.login("demo", "1234").blockingGet();
            // AssertionError is an Error, not a RuntimeException, so it escapes the catch below
            // and fails the test if the old pincode still works.
            throw new AssertionError("the old pincode still logs in");
        } catch (RuntimeException refused) {
            // the old pincode is refused
        }
    }
}
