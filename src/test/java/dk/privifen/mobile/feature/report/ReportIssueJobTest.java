/*
 * Walks a logged-in rider through the issue-report flow against the stub server. From the home
 * menu, the lost-bike row's form is checked by its title, and then the report row's form is used.
 * That form gets a bike-issue type, a category picked in IssueCategoryActivity and returned as a
 * result, and an empty send that must be refused. It then gets a bike id, a description and two
 * camera photos. Each started activity is built by hand from the intent the previous screen
 * started, and results come back through receiveResult. Finally the stored report is checked field
 * by field, including that each uploaded photo URL serves the bytes written for it.
 */
package dk.privifen.mobile.feature.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static dk.privifen.mobile.JobsTestServer.settle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.feature.map.MapFirestoreActivity;
import dk.privifen.mobile.feature.report.issue_category.IssueCategoryActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** From the menu a rider reports a bike issue (type, category, an empty send, then bike id, description and two camera photos) and the server holds it. */
@RunWith(RobolectricTestRunner.class)
public class ReportIssueJobTest extends JobsTestServer {

    @Test
    public void aBikeIssueWithCategoryAndDescriptionReachesTheServer() throws Exception {
        JobsTestServer.logIn("demo", "1234");

        // The home screen's menu rows: "Report a lost bike" opens the lost-bike form, "Report an issue" the type list.
        MapFirestoreActivity home = Robolectric.buildActivity(MapFirestoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapFirestoreActivity.class)).setup().get();
        settle();
        home.findViewById(ResourceIds.menu_report_lost_bike).performClick();
        ReportIssueActivity lost = Robolectric.buildActivity(ReportIssueActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        // The lost-bike row opens the same ReportIssueActivity, and only the title tells the two
        // forms apart.
        assertEquals(lost.getString(R.string.view_report_issue_details_found_bike_view_title), lost.getSupportActionBar().getTitle().toString());
        home.findViewById(ResourceIds.menu_report).performClick();
        ActivityController<ReportIssueActivity> report = Robolectric.buildActivity(ReportIssueActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ReportIssueActivity screen = report.get();
        settle();
        screen.findViewById(ResourceIds.bikeIssue).performClick();
        settle();

        // The category picker, for a result.
        screen.findViewById(ResourceIds.issueCategory).performClick();
        settle();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(IssueCategoryActivity.class.getName(), pick.getComponent().getClassName());
        ActivityController<IssueCategoryActivity> categories = Robolectric.buildActivity(IssueCategoryActivity.class, pick).setup();
        RecyclerView list = categories.get().findViewById(ResourceIds.issueCategories);
        // The categories arrive asynchronously, so the test waits until the list has an adapter
        // before laying it out.
        JobsTestServer.until(() -> list.getAdapter() != null, () -> { });
        // Measuring and laying out the list gives its rows view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue("no categories shown", list.getAdapter().getItemCount() > 0);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertNotNull(first);
        first.itemView.performClick();
        // Tapping a row sets RESULT_OK with the chosen category and finishes the picker.
        assertTrue(categories.get().isFinishing());
        Intent chosen = shadowOf(categories.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(categories.get()).getResultCode());
        // The picker is taken through pause, stop and destroy, as leaving it would, before its
        // result goes back to the form.
        categories.pause().stop().destroy();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, chosen);
        settle();
        // The first row is "Flat tyre"; the check accepts any text before it in the field.
        assertTrue(((TextView) screen.findViewById(ResourceIds.issueCategory)).getText().toString().endsWith("Flat tyre"));

        // Sent empty: an error, and nothing reaches the server.
        screen.findViewById(ResourceIds.send).performClick();
        settle();
        assertEquals(screen.getString(R.string.view_report_issue_error_empty_form), JobsTestServer.latestToastText());
        // Zero reports on the server shows that the empty send was refused on the device.
        assertEquals(0, JobsTestServer.admin(server, "reports").getAsJsonArray("Reports").size());

        ((EditText) screen.findViewById(ResourceIds.issueBikeId)).setText("1001");
        ((EditText) screen.findViewById(ResourceIds.issueDescription)).setText("The front tyre is flat");

        // Two photos: "Add photo", "Camera" in the source dialog, and the camera app writes the picture to the
        // file behind the app's FileProvider address (Robolectric can't open the address itself); each uploads at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The two byte arrays differ only in their middle byte, so each download can be matched to
        // the photo written for it.
        byte[][] photos = {{(byte) 0xFF, (byte) 0xD8, 1, (byte) 0xFF, (byte) 0xD9}, {(byte) 0xFF, (byte) 0xD8, 2, (byte) 0xFF, (byte) 0xD9}};
        for (byte[] photo : photos) {
            screen.findViewById(ResourceIds.issueAddPhoto).performClick();
            settle();
            // The dialog's recommended button is the Camera choice, which starts an image-capture
            // intent for a result.
            screen.getSupportFragmentManager().findFragmentByTag("dialog").requireView().findViewById(ResourceIds.recommendedButton).performClick();
            ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.write(new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).toPath(), photo);
            // The data intent is null because the picture is already in the EXTRA_OUTPUT file.
            shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        }
        View send = screen.findViewById(ResourceIds.send);
        // Send stays disabled while uploads are pending, so waiting for it to be enabled also
        // waits for both uploads.
        JobsTestServer.until(send::isEnabled, () -> { });
        assertEquals(2, ((RecyclerView) screen.findViewById(ResourceIds.selectedImages)).getAdapter().getItemCount());
        send.performClick();
        // Polls until the "reportSuccess" fragment is shown after the send.
        JobsTestServer.until(() -> screen.getSupportFragmentManager().findFragmentByTag("reportSuccess") != null, () -> { });

        assertNotNull("the sent screen is not shown", screen.getSupportFragmentManager().findFragmentByTag("reportSuccess"));
        JsonArray reports = JobsTestServer.admin(server, "reports").getAsJsonArray("Reports");
        assertEquals(1, reports.size());
        JsonObject held = reports.get(0).getAsJsonObject();
        assertEquals("BikeIssue", held.get("ReportType").getAsString());
        JsonObject body = held.getAsJsonObject("Body");
        assertEquals("1001", body.get("VisualId").getAsString());
        // BikeId sits at the report's top level beside Body, not inside Body.
        assertTrue("the server did not find the bike", held.has("BikeId"));
        assertEquals("The front tyre is flat", body.get("Comment").getAsString());
        // The category picked from the first row is held as id 1.
        assertEquals(1, body.get("BikeIssueCategoryId").getAsInt());
        // The report belongs to the demo user: its UserId equals the one in the user's admin
        // record.
        assertEquals(JobsTestServer.admin(server, "users/demo").get("UserId").getAsLong(), held.get("UserId").getAsLong());
        // Both uploaded paths, each serving the photo taken.
        for (int i = 0; i < photos.length; i++) {
            // The keys are numbered from 1: i = 0 reads IdFile1Url and i = 1 reads IdFile2Url, in
            // the order the photos were taken.
            String path = body.get("IdFile" + (i + 1) + "Url").getAsString();
            assertTrue(path, path.startsWith("https://storage.example/files/"));
            try (InputStream in = new URL(server.url() + path.substring("https://storage.example/".length())).openStream()) {
                assertTrue(path, Arrays.equals(photos[i], in.readAllBytes()));
            }
        }
    }

}
