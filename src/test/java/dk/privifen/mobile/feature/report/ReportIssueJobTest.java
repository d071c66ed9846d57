package dk.privifen.mobile.feature.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static dk.privifen.mobile.JobsTestServer.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.feature.login.LoginActivity;
import dk.privifen.mobile.feature.report.issue_category.IssueCategoryActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** J15: a rider reports a bike issue (type, category, description, send) and the server holds it. */
@RunWith(RobolectricTestRunner.class)
public class ReportIssueJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startStubServer() throws Exception {
        server = StubServer.start(0, Paths.get("stubs/data/seed.json"));
        System.setProperty("privifen.api.url", server.url());
        System.setProperty("privifen.upload.url", server.url());
        System.setProperty("privifen.directions.url", server.url());
        System.setProperty("privifen.firestore.url", server.url() + "firestore/");
    }

    @AfterClass
    public static void stopStubServer() {
        server.stop();
        for (String name : new String[] {"privifen.api.url", "privifen.upload.url", "privifen.directions.url", "privifen.firestore.url"}) {
            System.clearProperty(name);
        }
    }

    @Test
    public void aBikeIssueWithCategoryAndDescriptionReachesTheServer() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).create();
        login.get().authManager.login("demo", "1234").blockingGet();
        settle();
        login.destroy();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The menu's "Report" opens the screen with the bike's visual id (empty when none is known).
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReportIssueActivity.class)
                .putExtra("bike_visual_id", "1001");
        ActivityController<ReportIssueActivity> report = Robolectric.buildActivity(ReportIssueActivity.class, open).setup();
        ReportIssueActivity screen = report.get();
        settle();
        screen.findViewById(ResourceIds.bikeIssue).performClick();
        settle();
        assertEquals("1001", ((EditText) screen.findViewById(ResourceIds.issueBikeId)).getText().toString());

        // The category picker, for a result.
        screen.findViewById(ResourceIds.issueCategory).performClick();
        settle();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(IssueCategoryActivity.class.getName(), pick.getComponent().getClassName());
        ActivityController<IssueCategoryActivity> categories = Robolectric.buildActivity(IssueCategoryActivity.class, pick).setup();
        RecyclerView list = categories.get().findViewById(ResourceIds.issueCategories);
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue("no categories shown", list.getAdapter().getItemCount() > 0);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertNotNull(first);
        first.itemView.performClick();
        assertTrue(categories.get().isFinishing());
        Intent chosen = shadowOf(categories.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(categories.get()).getResultCode());
        categories.pause().stop().destroy();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, chosen);
        settle();
        assertTrue(((TextView) screen.findViewById(ResourceIds.issueCategory)).getText().toString().endsWith("Flat tyre"));

        ((EditText) screen.findViewById(ResourceIds.issueDescription)).setText("The front tyre is flat");
        screen.findViewById(ResourceIds.send).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("reportSuccess") != null);

        assertNotNull("the sent screen is not shown", screen.getSupportFragmentManager().findFragmentByTag("reportSuccess"));
        JsonArray reports = adminGet("admin/reports").getAsJsonArray("Reports");
        assertEquals(1, reports.size());
        JsonObject held = reports.get(0).getAsJsonObject();
        assertEquals("BikeIssue", held.get("ReportType").getAsString());
        JsonObject body = held.getAsJsonObject("Body");
        assertEquals("1001", body.get("VisualId").getAsString());
        assertTrue("the server did not find the bike", held.has("BikeId"));
        assertEquals("The front tyre is flat", body.get("Comment").getAsString());
        assertEquals(1, body.get("BikeIssueCategoryId").getAsInt());
        assertEquals(adminGet("admin/users/demo").get("UserId").getAsLong(), held.get("UserId").getAsLong());
    }

    private static JsonObject adminGet(String path) throws Exception {
        try (InputStream in = new URL(server.url() + path).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Idles the main looper until what the screen waits for has come (or 20 seconds). */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            settle();
        }
    }

}
