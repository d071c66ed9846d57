package standins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapsStandInTest {
    private SupportMapFragment fragment;
    private GoogleMap map;

    private static final class Station implements ClusterItem {
        final LatLng position;
        final String title;

        Station(double lat, double lng, String title) {
            this.position = new LatLng(lat, lng);
            this.title = title;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSnippet() {
            return "";
        }
    }

    @Before
    public void showMap() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new SupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final GoogleMap[] ready = new GoogleMap[1];
        fragment.getMapAsync(googleMap -> ready[0] = googleMap);
        assertNull("the map comes on the main looper, not at once", ready[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("laid out", fragment.getView().getWidth() > 0 && fragment.getView().getHeight() > 0);
        map = ready[0];
        assertNotNull(map);
    }

    private float centerX() {
        return fragment.getView().getWidth() / 2f;
    }

    private float centerY() {
        return fragment.getView().getHeight() / 2f;
    }

    private void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        View view = fragment.getView();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void boundsAreFittedIntoTheViewAndTheCallbackFinishes() {
        LatLngBounds bounds = LatLngBounds.builder().include(new LatLng(55.60, 12.50)).include(new LatLng(55.70, 12.60)).build();
        final List<String> events = new ArrayList<>();
        map.setOnCameraIdleListener(() -> events.add("idle"));
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100), new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                events.add("finish");
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[finish, idle]", events.toString());
        assertEquals(55.65, map.getCameraPosition().target.latitude, 0.01);
        assertEquals(12.55, map.getCameraPosition().target.longitude, 1e-6);
        // The zoom at which the 0.1 degree wide box just fits the view's width less 2 x 100 px, or
        // its height (the box is 0.1 / cos(55.65) mercator degrees high), whichever is smaller.
        double world = 256 * fragment.getResources().getDisplayMetrics().density;
        double byWidth = Math.log((fragment.getView().getWidth() - 200) / (0.1 / 360 * world)) / Math.log(2);
        double byHeight = Math.log((fragment.getView().getHeight() - 200)
                / (0.1 / Math.cos(Math.toRadians(55.65)) / 360 * world)) / Math.log(2);
        assertEquals(Math.min(byWidth, byHeight), map.getCameraPosition().zoom, 0.01);

        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(1, 2), 10), new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                events.add("finish2");
            }

            @Override
            public void onCancel() {
                events.add("cancel2");
            }
        });
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(3, 4)));
        assertTrue(events.contains("cancel2"));
        assertEquals(10f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void tapsReachTheMarkerAndTheMap() {
        Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(55.0, 12.0)).title("Station"));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(55.0, 12.0), 15));
        final List<Object> clicked = new ArrayList<>();
        map.setOnMarkerClickListener(m -> clicked.add(m));
        map.setOnMapClickListener(clicked::add);

        tap(centerX(), centerY());
        assertEquals(1, clicked.size());
        assertSame(marker, clicked.get(0));

        tap(centerX() * 2 - 10, 10);
        LatLng point = (LatLng) clicked.get(1);
        assertTrue("north-east of the centre: " + point, point.latitude > 55.0 && point.longitude > 12.0);
    }

    @Test
    public void closeItemsFormOneClusterUntilZoomedIn() {
        ClusterManager<Station> manager = new ClusterManager<>(fragment.requireContext(), map);
        map.setOnCameraIdleListener(manager);
        map.setOnMarkerClickListener(manager);
        List<Station> stations = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Station station = new Station(55.0 + i * 0.0005, 12.0, "S" + i);
            stations.add(station);
            manager.addItem(station);
        }
        final List<Cluster<Station>> clusterClicks = new ArrayList<>();
        manager.setOnClusterClickListener(cluster -> clusterClicks.add(cluster));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(55.001, 12.0), 10));
        manager.cluster();

        tap(centerX(), centerY());
        assertEquals(1, clusterClicks.size());
        assertEquals(5, clusterClicks.get(0).getSize());

        final List<Station> itemClicks = new ArrayList<>();
        manager.setOnClusterItemClickListener(item -> itemClicks.add(item));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(stations.get(2).getPosition(), 21));
        shadowOf(Looper.getMainLooper()).idle();
        tap(centerX(), centerY());
        assertEquals(1, itemClicks.size());
        assertSame(stations.get(2), itemClicks.get(0));
    }

    @Test
    public void decodesGooglesEncodedPolyline() {
        List<LatLng> path = PolyUtil.decode("_p~iF~ps|U_ulLnnqC_mqNvxq`@");
        assertEquals(3, path.size());
        assertEquals(38.5, path.get(0).latitude, 1e-9);
        assertEquals(-120.2, path.get(0).longitude, 1e-9);
        assertEquals(40.7, path.get(1).latitude, 1e-9);
        assertEquals(-120.95, path.get(1).longitude, 1e-9);
        assertEquals(43.252, path.get(2).latitude, 1e-9);
        assertEquals(-126.453, path.get(2).longitude, 1e-9);
    }
}
