package dk.privifen.mobile.feature.reservebike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static dk.privifen.mobile.JobsTestServer.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dk.privifen.mobile.AppHost;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.feature.deeplink.DeepLinkActivity;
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

/**
 * J9: a reserve link (https://host/reserve?stationId=..&time=..) opened by a signed-in rider lands on
 * ReserveBikeActivity, which books the station for that time on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReserveLinkJobTest {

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
    public void aReserveLinkBooksTheStationForThatTime() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).create();
        login.get().authManager.login("demo", "1234").blockingGet();
        settle();
        login.destroy();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals(0, adminGet("admin/users/demo").get("ActiveBookings").getAsInt());

        // The app is running (it came up through its launcher) when the rider taps the link.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost.follow(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), dk.privifen.mobile.feature.launcher.LauncherActivity.class), 5, 30_000);

        // What Android starts for the link: the activity whose intent filter takes it.
        String time = java.time.Instant.now().plusSeconds(3600).toString();
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                "https://privifen.example/reserve?stationId=1&time=" + android.net.Uri.encode(time)))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertNotNull("no activity takes the link", target);
        assertEquals(DeepLinkActivity.class.getName(), target.activityInfo.name);
        link.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);

        Activity screen = AppHost.follow(link, 5, 30_000);
        assertEquals(ReserveBikeActivity.class, screen.getClass());
        waitFor(() -> screen.getString(com.vaimoo.privifen.R.string.activity_reserve_bike_success)
                .contentEquals(((TextView) screen.findViewById(ResourceIds.activity_reserve_bike_label)).getText()));
        assertEquals(screen.getString(com.vaimoo.privifen.R.string.activity_reserve_bike_success),
                ((TextView) screen.findViewById(ResourceIds.activity_reserve_bike_label)).getText().toString());

        JsonObject demo = adminGet("admin/users/demo");
        assertEquals(1, demo.get("ActiveBookings").getAsInt());
        assertEquals("1", demo.get("BookedStationIds").getAsString());
    }

    /**
     * The intent of the screen the activity started for a result (Android's own moves, such as the
     * launcher brought up when the app comes to the foreground, are passed over).
     */
    private static Intent started(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            while (found[0] == null && (next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && screen.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next.intent;
                }
            }
            return found[0] != null;
        });
        assertNotNull(screen.getSimpleName() + " was not started", found[0]);
        return found[0];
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
