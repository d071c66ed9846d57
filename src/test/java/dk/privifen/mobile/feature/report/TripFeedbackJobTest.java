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

import android.widget.RatingBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.feature.login.LoginActivity;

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

/** J14: after a trip the rider gives three stars with a comment and sends it; the server holds the feedback. */
@RunWith(RobolectricTestRunner.class)
public class TripFeedbackJobTest {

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
    public void threeStarsWithACommentReachTheServer() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).create();
        login.get().authManager.login("demo", "1234").blockingGet();
        settle();
        login.destroy();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // What the end-of-trip screen opens: the feedback screen for the trip's bike.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReportFeedbackActivity.class)
                .putExtra("bike_visual_id", "1001");
        ReportFeedbackActivity screen = Robolectric.buildActivity(ReportFeedbackActivity.class, open).setup().get();
        settle();
        assertTrue("Send is enabled without a rating", !screen.findViewById(ResourceIds.sendFeedbackReport).isEnabled());

        ((RatingBar) screen.findViewById(ResourceIds.ratingBar)).setRating(3);
        ((EditText) screen.findViewById(ResourceIds.feedbackDescription)).setText("The saddle was loose");
        settle();
        assertTrue("Send stays disabled", screen.findViewById(ResourceIds.sendFeedbackReport).isEnabled());
        screen.findViewById(ResourceIds.sendFeedbackReport).performClick();
        waitFor(() -> adminGet0("admin/reports").getAsJsonArray("Reports").size() > 0);

        JsonArray reports = adminGet("admin/reports").getAsJsonArray("Reports");
        assertEquals(1, reports.size());
        JsonObject held = reports.get(0).getAsJsonObject();
        assertEquals("Opinion", held.get("ReportType").getAsString());
        JsonObject body = held.getAsJsonObject("Body");
        assertEquals(3, body.get("Rating").getAsInt());
        assertTrue(body.get("Comments").toString(), body.get("Comments").toString().contains("The saddle was loose"));
    }

    private static JsonObject adminGet0(String path) {
        try {
            return adminGet(path);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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
