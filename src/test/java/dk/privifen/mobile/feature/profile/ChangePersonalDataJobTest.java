/*
 * Changes four profile fields in turn from one MyProfileActivity. For each field, open taps the
 * row and builds the screen the profile started for a result, and the test edits it. confirm then
 * taps the button, checks the screen closed with RESULT_OK, returns that result to the profile and
 * lets it settle, and the profile's row is read. The static field opened carries the started
 * intent from open to the next confirm, so the two must be called in pairs and in that order.
 */
package dk.privifen.mobile.feature.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static dk.privifen.mobile.JobsTestServer.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.ui.widget.GobikeEditTextWithDescription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J21 (phone, gender, birth date, address): from the profile, the rider changes each and sees the server's new value there. */
@RunWith(RobolectricTestRunner.class)
public class ChangePersonalDataJobTest extends JobsTestServer {

    @Test
    public void changesPhoneGenderBirthDateAndAddress() throws Exception {
        JobsTestServer.logIn("demo", "1234");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class)).setup().get();
        settle();

        Activity phone = open(profile, ResourceIds.my_profile_phone, ChangePhoneActivity.class);
        ((EditText) phone.findViewById(ResourceIds.phone_input_phone)).setText("20123457");
        confirm(profile, phone, ResourceIds.activity_change_phone_confirm);
        assertTrue(text(profile, ResourceIds.my_profile_phone), text(profile, ResourceIds.my_profile_phone).contains("20123457"));

        Activity gender = open(profile, ResourceIds.my_profile_gender, ChangeGenderActivity.class);
        ((Spinner) gender.findViewById(R.id.change_gender)).setSelection(1);
        confirm(profile, gender, ResourceIds.change_gender_confirm);
        assertEquals(((Spinner) gender.findViewById(R.id.change_gender)).getSelectedItem(), text(profile, ResourceIds.my_profile_gender));

        Activity birth = open(profile, ResourceIds.my_profile_birth_date, ChangeBirthDateActivity.class);
        ((GobikeEditTextWithDescription) birth.findViewById(R.id.date_input)).getInput().performClick();
        // Tapping the date input shows a DatePickerDialog. Its month is zero-based, so 1990, 4, 17
        // is 17 May and the profile shows 17/05/1990.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        confirm(profile, birth, ResourceIds.change_birth_date_confirm);
        assertEquals("17/05/1990", text(profile, ResourceIds.my_profile_birth_date));

        Activity address = open(profile, ResourceIds.my_profile_address, ChangeAddressActivity.class);
        ((EditText) address.findViewById(R.id.change_address_residence_country)).setText("Denmark");
        type(address, R.id.change_address_residence_city, "Copenhagen");
        type(address, R.id.change_address_residence_zipcode, "1577");
        type(address, R.id.change_address_residence_address_street, "Bernstorffsgade");
        type(address, R.id.change_address_residence_address_street_number, "16");
        confirm(profile, address, R.id.change_address_confirm);
        String shown = text(profile, ResourceIds.my_profile_address);
        assertTrue(shown, shown.contains("Copenhagen") && shown.contains("1577") && shown.contains("Bernstorffsgade") && shown.contains("16"));
    }

    /**
     * Written by open and read by confirm, which returns the result against this same intent.
     */
    private static ShadowActivity.IntentForResult opened;

    /** Taps the profile's row and brings up the screen it opened for a result. */
    private static <T extends Activity> T open(MyProfileActivity profile, int row, Class<T> screen) throws InterruptedException {
        profile.findViewById(row).performClick();
        settle();
        // Skips other activities the profile started for a result until the wanted screen. It
        // stops at null if none matches, which the assertion below reports.
        do {
            opened = shadowOf(profile).getNextStartedActivityForResult();
        } while (opened != null && !screen.getName().equals(opened.intent.getComponent().getClassName()));
        assertTrue(screen.getSimpleName() + " not opened", opened != null);
        T shown = Robolectric.buildActivity(screen, opened.intent).setup().get();
        settle();
        return shown;
    }

    /** Confirms on the screen; it closes and the profile gets its result and loads the user again. */
    private static void confirm(MyProfileActivity profile, Activity screen, int button) throws InterruptedException {
        settle();
        // Checking enabled first makes a disabled button fail with a message instead of a click
        // that does nothing.
        assertTrue("confirm disabled", screen.findViewById(button).isEnabled());
        screen.findViewById(button).performClick();
        settle();
        assertTrue("screen not closed", screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result carries no data; receiving it is what makes the profile load the user again.
        shadowOf(profile).receiveResult(opened.intent, Activity.RESULT_OK, null);
        settle();
    }

    /**
     * Reads a view's text as a String for the assertions.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
