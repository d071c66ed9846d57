/*
 * Drives account deletion end to end against the stub server. The profile screen's delete row
 * starts DeleteProfileActivity, and the test answers the server's reason question, enters a wrong
 * pincode and then the right one, and confirms. It then checks the stored report, the user's
 * status, and that the old credentials no longer log in. Each activity is built by hand from the
 * intent the previous screen started, each click is followed by settle() before the next check,
 * and the get helper reads raw JSON from the stub server's admin endpoints.
 */
package dk.privifen.mobile.feature.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static dk.privifen.mobile.JobsTestServer.settle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vaimoo.privifen.R;

import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.feature.login.LoginActivity;
import dk.privifen.mobile.feature.profile.delete.DeleteProfileActivity;
import dk.privifen.mobile.ui.widget.GobikeEditTextWithDescription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Profile → Delete account: a reason and a comment, the pincode (a wrong one first), Yes. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountJobTest extends JobsTestServer {

    @Test
    public void theReasonsAndThePincodeDeleteTheAccount() throws Exception {
        JobsTestServer.logIn("demo", "1234");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class)).setup().get();
        settle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        profile.findViewById(ResourceIds.my_profile_delete).performClick();
        DeleteProfileActivity screen = Robolectric.buildActivity(DeleteProfileActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        settle();

        // The server's question: its title and answers; pick "I moved away" and write a comment.
        assertEquals("Why do you delete your account?", screen.getSupportActionBar().getTitle().toString());
        RecyclerView answers = screen.findViewById(ResourceIds.suggestedReasons);
        // The RecyclerView must be measured and laid out before its rows exist as view holders;
        // without this, findViewHolderForAdapterPosition below returns null.
        answers.measure(0, 0);
        answers.layout(0, 0, 1080, 1920);
        assertEquals(3, answers.getAdapter().getItemCount());
        answers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.parent).performClick();
        ((EditText) screen.findViewById(ResourceIds.comment)).setText("Moving abroad");
        screen.findViewById(ResourceIds.sendReasons).performClick();
        settle();

        GobikeEditTextWithDescription pincode = screen.findViewById(R.id.pincode);
        pincode.setText("9999");
        screen.findViewById(R.id.confirm).performClick();
        settle();
        // The wrong pincode must surface in the dialog tagged "EnterCurrentPincode"; the same
        // field is then reused for the right pincode.
        assertTrue(JobsTestServer.dialogTexts(screen, "EnterCurrentPincode").contains("Wrong pincode"));
        pincode.setText("1234");
        screen.findViewById(R.id.confirm).performClick();
        settle();
        // The "dialog" fragment is the final confirmation, and its recommended button is the Yes
        // that sends the deletion.
        screen.getSupportFragmentManager().findFragmentByTag("dialog").requireView().findViewById(R.id.recommendedButton).performClick();
        settle();

        assertTrue(JobsTestServer.dialogTexts(screen, "dialog").contains(screen.getString(R.string.view_submit_pincode_popup_waiting_for_delete_title)));
        JsonObject report = JsonParser.parseString(get("admin/reports")).getAsJsonObject().getAsJsonArray("Reports").get(0).getAsJsonObject();
        assertEquals("UserDelete", report.get("ReportType").getAsString());
        assertEquals("I moved away; Moving abroad; ", report.getAsJsonObject("Body").get("Comment").getAsString());
        // The stub server's admin record for the user must now report Status 4.
        assertEquals(4, JsonParser.parseString(JobsTestServer.adminUser(server, "demo")).getAsJsonObject().get("Status").getAsInt());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        // Logging in with the same pincode must now fail; await() blocks until the call ends, so
        // the error check sees its outcome.
        login.authManager.login("demo", "1234").test().await().assertError(Throwable.class);
    }

    /**
     * Reads a stub-server path as UTF-8 text; the path is appended to server.url() as is, so
     * callers pass it without a leading slash, as in "admin/reports".
     */
    private static String get(String path) throws Exception {
        try (java.io.InputStream in = new java.net.URL(server.url() + path).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
