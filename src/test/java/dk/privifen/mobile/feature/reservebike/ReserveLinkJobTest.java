package dk.privifen.mobile.feature.reservebike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static dk.privifen.mobile.JobsTestServer.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dk.privifen.mobile.AppHost;
import dk.privifen.mobile.GobikeApp;
import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.feature.deeplink.DeepLinkActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A reserve link (https://privifen.example/reserve?stationId=..&time=..) opened by a signed-in
 * rider lands on ReserveBikeActivity, which books the station for that time on the server: with the
 * app running, and tapped while it is not (the launcher's checks come first).
 */
@RunWith(RobolectricTestRunner.class)
public class ReserveLinkJobTest extends JobsTestServer {

    @Test
    public void aReserveLinkBooksTheStationForThatTime() throws Exception {
        JobsTestServer.logIn("demo", "1234");

        // The app is running (it came up through its launcher) when the rider taps the link.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost.follow(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), dk.privifen.mobile.feature.launcher.LauncherActivity.class), 5, 30_000);

        // What Android starts for the link: the activity whose intent filter takes it.
        Intent link = reserveLink(1);
        android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertNotNull("no activity takes the link", target);
        assertEquals(DeepLinkActivity.class.getName(), target.activityInfo.name);
        link.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
        assertReserved(AppHost.follow(link, 5, 30_000), "1");
    }

    @Test
    public void aReserveLinkTappedWhileTheAppIsNotRunningIsBookedAfterTheLaunchersChecks() throws Exception {
        JobsTestServer.logIn("demo", "1234");
        GobikeApp.Companion.setInForeground(false);
        assertReserved(AppHost.follow(reserveLink(2), 8, 40_000), "2");
    }

    private static void assertReserved(Activity screen, String stationId) throws Exception {
        assertEquals(ReserveBikeActivity.class, screen.getClass());
        String reserved = screen.getString(com.vaimoo.privifen.R.string.activity_reserve_bike_success);
        TextView label = screen.findViewById(ResourceIds.activity_reserve_bike_label);
        long deadline = System.currentTimeMillis() + 20_000;
        while (!reserved.contentEquals(label.getText()) && System.currentTimeMillis() < deadline) {
            settle();
        }
        assertEquals(reserved, label.getText().toString());
        JsonObject demo = JsonParser.parseString(JobsTestServer.adminUser(server, "demo")).getAsJsonObject();
        assertEquals(1, demo.get("ActiveBookings").getAsInt());
        assertEquals(stationId, demo.get("BookedStationIds").getAsString());
    }

    /**
     * A tapped reserve link for two hours ahead on the stub server's clock, which first lets three
     * hours pass so that the other test's booking is over.
     */
    private static Intent reserveLink(int stationId) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "admin/clock?advanceSeconds=10800").openConnection();
        http.setRequestMethod("POST");
        try (InputStream in = http.getInputStream()) {
            String now = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("now").getAsString();
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://privifen.example/reserve?stationId=" + stationId
                    + "&time=" + Uri.encode(Instant.parse(now).plusSeconds(7200).toString()))).addCategory(Intent.CATEGORY_BROWSABLE);
        }
    }
}
