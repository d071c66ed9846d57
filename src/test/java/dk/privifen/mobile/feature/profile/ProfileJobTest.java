/*
 * Checks the profile screen against the stub server. The screen shows the demo user's name and
 * phone, flipping one notification switch saves only that setting, and the e-mail button shows the
 * sent message. The phone is verified through ValidatePhoneNumberActivity with the code the server
 * holds, and that screen's result is handed back to the profile by hand. Server state is read
 * afresh through admin() for every check, so each assertion compares the screen with what the
 * server stored after that step.
 */
package dk.privifen.mobile.feature.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static dk.privifen.mobile.JobsTestServer.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vaimoo.privifen.R;

import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile shows the rider, a switch saves just itself, e-mail and phone are verified, and the return keeps the switches. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest extends JobsTestServer {

    @Test
    public void viewVerifyAndComeBackWithTheSwitchesKept() throws Exception {
        JobsTestServer.logIn("demo", "1234");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class)).setup().get();
        settle();
        assertEquals("Demo Rider", text(profile, ResourceIds.my_profile_name));
        assertEquals("+4512345678", text(profile, ResourceIds.my_profile_phone));

        // Both switches are on (the server's settings); turning one off saves just that one.
        Switch warning = profile.findViewById(ResourceIds.my_profile_notification_warning);
        Switch error = profile.findViewById(ResourceIds.my_profile_notification_error);
        // Both switches start checked because the server's settings have both on.
        assertTrue(warning.isChecked() && error.isChecked());
        warning.performClick();
        settle();
        // Only the warning setting changed: warning is false and error is still true.
        assertSettings(false, true);

        profile.findViewById(ResourceIds.my_profile_email_validation_button).performClick();
        settle();
        assertEquals(profile.getString(R.string.view_profile_verification_validation_email_sent_message),
                text(profile, ResourceIds.my_profile_email_validation_message));

        // Verify the phone with the SMS code, then back on the profile with its result.
        profile.findViewById(ResourceIds.my_profile_phone_validation_verify_button).performClick();
        settle();
        // The verify button starts ValidatePhoneNumberActivity for a result; this intent builds
        // the code screen and is later used to return the result.
        Intent verify = shadowOf(profile).getNextStartedActivityForResult().intent;
        ValidatePhoneNumberActivity code = Robolectric.buildActivity(ValidatePhoneNumberActivity.class, verify).setup().get();
        ((EditText) code.findViewById(ResourceIds.activity_validate_phone_number_input)).setText(admin().get("PhoneCode").getAsString());
        code.findViewById(ResourceIds.validation_phone_button_confirm).performClick();
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        // Robolectric does not pass results between activities built separately, so the code
        // screen's RESULT_OK is delivered to the profile by hand.
        shadowOf(profile).receiveResult(verify, Activity.RESULT_OK, null);
        settle();

        assertTrue(admin().get("PhoneValidated").getAsBoolean());
        // Once the phone is validated, the profile hides its phone-validation section.
        assertEquals(View.GONE, profile.findViewById(ResourceIds.my_profile_phone_validation).getVisibility());
        // The return must neither resend nor reset the switches: the server still holds
        // false/true, and the switches show the same values.
        assertSettings(false, true);
        assertFalse(warning.isChecked());
        assertTrue(error.isChecked());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Parses the stub server's admin record for "demo" anew on each call, so every check sees the
     * server's current state.
     */
    private static JsonObject admin() throws Exception {
        return JsonParser.parseString(JobsTestServer.adminUser(server, "demo")).getAsJsonObject();
    }

    /**
     * Each of the two assertions fetches the record separately.
     */
    private static void assertSettings(boolean warning, boolean error) throws Exception {
        assertEquals(warning, admin().get("WarningPushNotification").getAsBoolean());
        assertEquals(error, admin().get("ErrorPushNotification").getAsBoolean());
    }
}
