/*
 * Drives a student membership request from start to finish. After login, the profile's request
 * link opens the request screen for a result. The test fills in the university, ID number and
 * valid-until date, supplies a photo through the camera intent, submits, and waits for the screen
 * to finish. The screen's result then goes back to the profile through the intent that opened it,
 * and the profile must hide the link.
 */
package dk.privifen.mobile.feature.student_id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static dk.privifen.mobile.JobsTestServer.settle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.feature.profile.MyProfileActivity;
import dk.privifen.mobile.ui.widget.GobikeEditTextWithDescription;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** From the profile, the rider requests a student membership with a camera photo of the card. */
@RunWith(RobolectricTestRunner.class)
public class StudentMembershipJobTest extends JobsTestServer {

    @Test
    public void requestsAStudentMembershipWithAPhotoOfTheCard() throws Exception {
        // Logging in comes before any activity is built, so the profile below starts with a
        // session.
        JobsTestServer.logIn("demo", "1234");
        // Camera and storage permissions are granted up front, so no runtime prompt should stand
        // between the scan click and the camera intent the test expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class)).setup().get();
        settle();
        View request = profile.findViewById(ResourceIds.my_profile_request_student_membership);
        // The link must be visible at the start, or the final check that it is GONE would prove
        // nothing.
        assertEquals(View.VISIBLE, request.getVisibility());
        request.performClick();
        // Robolectric only records the start, so the test builds the request screen itself from
        // this intent. The same intent is reused later to hand the result back to the profile.
        ShadowActivity.IntentForResult opened = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(RequestStudentMembershipActivity.class.getName(), opened.intent.getComponent().getClassName());
        RequestStudentMembershipActivity screen = Robolectric.buildActivity(RequestStudentMembershipActivity.class, opened.intent).setup().get();

        ((GobikeEditTextWithDescription) screen.findViewById(ResourceIds.student_membership_university_name)).getInput().setText("Copenhagen University");
        ((GobikeEditTextWithDescription) screen.findViewById(ResourceIds.student_membership_identification_number)).getInput().setText("S123456");
        ((GobikeEditTextWithDescription) screen.findViewById(ResourceIds.student_membership_valid_until).findViewById(R.id.date_input)).getInput().performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months count from zero, so 5 is June: the date is 30 June one year after the
        // current one, and stays in the future whenever the test runs.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 5, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The card's photo: "Camera" in the source dialog, and the camera app writes the picture to the
        // file behind the app's FileProvider address (Robolectric can't open the address itself).
        screen.findViewById(ResourceIds.scan_card).performClick();
        settle();
        screen.getSupportFragmentManager().findFragmentByTag("dialog").requireView().findViewById(ResourceIds.recommendedButton).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        // "output" is the key MediaStore.EXTRA_OUTPUT names, where the app puts the Uri the camera
        // should write to.
        Uri output = camera.intent.getParcelableExtra("output");
        // The file's name is the Uri's last segment, inside the pictures folder of the app's
        // external files, where the screen will look for it.
        try (OutputStream out = new FileOutputStream(new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()))) {
            // The file has to exist with some content before the camera result is delivered.
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // The result is sent back with the same intent, so the screen handles it as the answer to
        // its camera request.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, screen.findViewById(ResourceIds.student_membership_photo_name).getVisibility());

        screen.findViewById(ResourceIds.submit).performClick();
        // Waits up to 20 s (20_000 ms) for the submit to finish the screen, settling again on each
        // pass.
        long end = System.currentTimeMillis() + 20_000;
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            settle();
        }
        assertTrue("request not sent", screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // After submitting, the screen also starts a confirmation screen whose type is carried in
        // the "screen_type" extra.
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals("student_request_submitted", sent.getStringExtra("screen_type"));

        // Back on the profile, which loads the memberships again: the request is held, so the link is gone.
        shadowOf(profile).receiveResult(opened.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals(View.GONE, request.getVisibility());
    }
}
