/*
 * Boots the real GobikeApp under Robolectric against one stub server shared by the whole class,
 * then checks which screen the app's own navigation lands on. The server starts before any test so
 * the app reads its URLs, and stops after all of them. Tests steer the outcome by posting a ping
 * answer to the server's admin endpoint, and that answer is reset to no maintenance after each
 * test because the server outlives them. The third test swaps RxJava's computation scheduler for a
 * test clock to drive the maintenance screen's repeated pings.
 */
package dk.privifen.mobile.feature.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import dk.privifen.mobile.AppHost;
import dk.privifen.mobile.GobikeApp;
import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.feature.maintenance.MaintenanceActivity;
import dk.privifen.mobile.feature.map.MapFirestoreActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Starts the app at LauncherActivity, with the real GobikeApp, against the stub server, and
 * follows where the app's own navigation (AppHost.follow, Android's part) takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private static StubServer server;

    /** Before Robolectric creates GobikeApp, which reads the base URLs. */
    @BeforeClass
    public static void startStubServer() throws Exception {
        server = JobsTestServer.start();
    }

    @AfterClass
    public static void stopStubServer() {
        JobsTestServer.stop(server);
    }

    /**
     * Runs after every test, since a maintenance answer left by one test would send the next
     * launch to the maintenance screen.
     */
    @After
    public void endMaintenance() throws Exception {
        setPing("{\"MaintenanceMode\": \"false\", \"MobileMaintenanceMode\": \"false\"}");
    }

    @Test
    public void arrivesAtTheHomeScreen() throws Exception {
        assertEquals(MapFirestoreActivity.class, launch().getClass());
    }

    @Test
    public void arrivesAtTheMaintenanceScreenWhenThePingSaysMaintenance() throws Exception {
        setPing("{\"MaintenanceMode\": \"true\", \"MobileMaintenanceMode\": \"true\"}");
        assertEquals(MaintenanceActivity.class, launch().getClass());
    }

    /** The maintenance screen pings on the computation clock, which the test moves on. */
    @Test
    public void leavesTheMaintenanceScreenWhenMaintenanceEndsAfterAFailedPing() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Set before the maintenance screen is built, so its ping timer runs on this clock and
        // moves only when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            setPing("{\"MaintenanceMode\": \"true\", \"MobileMaintenanceMode\": \"true\"}");
            MaintenanceActivity screen = Robolectric.buildActivity(MaintenanceActivity.class).setup().get();
            // Read from the screen's own config, so each clock step matches whatever interval the
            // screen uses.
            long interval = screen.getConfig().getPingIntervalMillis();
            // Drains the queue of started activities, so the final check sees only what the ping
            // outcome starts.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // the launcher that a cold start puts on top
            }
            // The port is kept so the restarted server answers on the base URL the app already
            // read.
            int port = server.port();
            // With the server down, the ping after the first interval fails, and settling lets the
            // app handle that failure.
            server.stop();
            clock.advanceTimeBy(interval, TimeUnit.MILLISECONDS);
            JobsTestServer.settle();
            server = StubServer.start(port);
            // The ping after the second interval reaches the restarted server, which reports no
            // maintenance, so the launcher is expected to start next.
            JobsTestServer.started(LauncherActivity.class, () -> clock.advanceTimeBy(interval, TimeUnit.MILLISECONDS));
        } finally {
            // Restores the default computation scheduler so other tests don't run on this clock.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    private static Activity launch() throws InterruptedException {
        // Guards that Robolectric built the real application class, so the launch goes through the
        // app's own setup.
        assertEquals(GobikeApp.class, RuntimeEnvironment.getApplication().getClass());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        Activity screen = AppHost.follow(intent, 5, 30_000);
        assertNotNull("no activity left", screen);
        return screen;
    }

    private static void setPing(String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "admin/ping").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Any status but 200 fails the test; the body is then read to the end to complete the
        // exchange.
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            in.readAllBytes();
        }
    }
}
