package dk.privifen.mobile.feature.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import dk.privifen.mobile.AppHost;
import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.feature.bikedetails.BikeDetailsActivity;
import dk.privifen.mobile.feature.launcher.LauncherActivity;
import dk.privifen.mobile.feature.trip.TripActivity;
import dk.privifen.mobile.feature.tripssummary.TripDetailsActivity;
import dk.privifen.mobile.feature.tripssummary.TripsListActivity;
import dk.privifen.mobile.feature.undock.UndockBikeActivity;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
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
 * The home map (MapFirestoreActivity) against the stub server, for a logged-in rider standing some
 * 300 m from Central Station. The stations show as markers, a tapped one gets its details and a
 * walking route from Directions.
 * Standing at the station, grab its bike, unlock it and arrive on the trip screen. That
 * trip then shows in the trip history, and its row opens the trip's details.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMapJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void startStubServer() throws Exception {
        server = JobsTestServer.start();
    }

    /** Each job starts from the seed: a fresh stub server on the same port, so the app's URLs hold. */
    @After
    public void reseedStubServer() throws Exception {
        int port = server.port();
        server.stop();
        server = StubServer.start(port, Paths.get("stubs/data/seed.json"));
    }

    @AfterClass
    public static void stopStubServer() {
        JobsTestServer.stop(server);
    }

    @Test
    public void stationsShowAsMarkersAndATappedOneGetsDetailsAndARoute() throws Exception {
        JobsTestServer.allowLocation();
        JobsTestServer.logIn("demo", "1234");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        Activity screen = AppHost.follow(launch, 5, 30_000);
        assertEquals(MapFirestoreActivity.class, screen.getClass());
        standNearCentralStation();

        GoogleMap map = mapOf((FragmentActivity) screen);
        List<Marker> markers = field(map, "markers");
        List<String> titles = new ArrayList<>();
        for (Marker marker : markers) {
            titles.add(marker.getTitle());
        }
        assertTrue(titles.toString(), titles.containsAll(java.util.Arrays.asList("Central Station", "Town Hall Square", "Kongens Nytorv")));

        tapCentralStation((FragmentActivity) screen);
        View details = screen.findViewById(ResourceIds.activity_map_station_details);
        assertEquals(View.VISIBLE, details.getVisibility());
        List<String> texts = JobsTestServer.textsOf(details);
        assertTrue("details show " + texts, texts.contains("Central Station"));
        List<?> polylines = field(map, "polylines");
        assertEquals("route: " + map, 1, polylines.size());
        // The marker now tells the walking time and distance the route gave.
        assertEquals("Central Station", centralStation(map).getSnippet());
        assertTrue(centralStation(map).getTitle(), centralStation(map).getTitle().matches("\\d+ mins?/\\d+ m"));
    }

    @Test
    public void grabABikeAtTheStationAndStartATrip() throws Exception {
        startTripAtCentralStation();
        JobsTestServer.started(TripActivity.class, () -> { });
    }

    @Test
    public void theTripShowsInTheTripHistory() throws Exception {
        startTripAtCentralStation();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityController<TripsListActivity> trips = Robolectric.buildActivity(TripsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TripsListActivity.class)).setup();
        settle(3000);
        androidx.recyclerview.widget.RecyclerView list = trips.get().findViewById(ResourceIds.activity_trips_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        List<String> texts = JobsTestServer.textsOf(row);
        assertTrue("row shows " + texts, texts.toString().contains("Central Station"));
        row.performClick();
        Intent details = JobsTestServer.started(TripDetailsActivity.class, () -> { });
        assertTrue(details.getLongExtra("trip_id", -1) > 0);
    }

    /** J10's steps: standing at Central Station, grab its bike from the map, unlock it, and undock. */
    private static void startTripAtCentralStation() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JobsTestServer.allowLocation();
        JobsTestServer.logIn("demo", "1234");
        ActivityController<MapFirestoreActivity> map = Robolectric.buildActivity(MapFirestoreActivity.class,
                new Intent(app, MapFirestoreActivity.class)).setup();
        settle(2000);
        JobsTestServer.attachCard(server, map);
        JobsTestServer.standAt(55.67270, 12.56470);
        View grab = JobsTestServer.tapStationUntilShown(map.get(), 55.67266, 12.56466, ResourceIds.station_details_grab_bike);
        assertTrue(grab.isEnabled());
        grab.performClick();
        map.pause().stop();

        // The bike details screen offers the station's bike; "Unlock bike" leads to the undock.
        ActivityController<? extends Activity> details = startNext(BikeDetailsActivity.class);
        List<String> texts = JobsTestServer.textsOf(details.get().getWindow().getDecorView());
        assertTrue("bike details show " + texts, texts.contains("1001"));
        details.get().findViewById(ResourceIds.activity_bike_details_unlock).performClick();
        settle(4000);
        details.pause().stop();

        // The undock sends the tablet command; with no bike push, the undock timeout finds the
        // trip the server started and opens the trip screen.
        startNext(UndockBikeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        settle(3000);
    }

    private static <T extends Activity> ActivityController<T> startNext(Class<T> type) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(type, JobsTestServer.started(type, () -> { })).setup();
        settle(4000);
        return controller;
    }

    /** Some 300 m from Central Station (55.67266, 12.56466). */
    private static void standNearCentralStation() throws InterruptedException {
        JobsTestServer.standAt(55.6700, 12.5620);
    }

    private static Marker centralStation(GoogleMap map) throws Exception {
        List<Marker> markers = field(map, "markers");
        for (Marker marker : markers) {
            if (Math.abs(marker.getPosition().latitude - 55.67266) < 1e-5 && Math.abs(marker.getPosition().longitude - 12.56466) < 1e-5) {
                return marker;
            }
        }
        throw new AssertionError("no marker at Central Station: " + map);
    }

    /** The stand-in map's marker tap, as its view hands it on. */
    private static void tapCentralStation(FragmentActivity screen) throws Exception {
        GoogleMap map = mapOf(screen);
        GoogleMap.OnMarkerClickListener clicks = field(map, "markerClickListener");
        assertTrue(clicks.onMarkerClick(centralStation(map)));
        settle(3000);
    }

    private static GoogleMap mapOf(FragmentActivity screen) throws Exception {
        SupportMapFragment fragment = (SupportMapFragment) screen.getSupportFragmentManager()
                .findFragmentById(ResourceIds.activity_map_map);
        return field(fragment, "map");
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** Idles the main looper, letting the Rx io threads answer, for the given time. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
