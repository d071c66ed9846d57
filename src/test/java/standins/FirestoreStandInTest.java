package standins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.sun.net.httpserver.HttpServer;

import dk.privifen.mobile.model.BikeFirestore;
import dk.privifen.mobile.model.DockStationFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The Firestore stand-in against a small HTTP server that serves one collection as it is set. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirestoreStandInTest {
    private HttpServer server;
    private final AtomicReference<String> bikes = new AtomicReference<>("[]");
    private final List<String> queries = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/firestore/", exchange -> {
            synchronized (queries) {
                queries.add(exchange.getRequestURI().toString());
            }
            boolean known = exchange.getRequestURI().getPath().endsWith("/bikes")
                    || exchange.getRequestURI().getPath().endsWith("/docking-stations");
            byte[] body = (exchange.getRequestURI().getPath().endsWith("/bikes") ? bikes.get()
                    : "[{\"id\":\"7\",\"DockingStationId\":7,\"Name\":\"Harbour\",\"Location\":{\"latitude\":55.6,\"longitude\":12.5}}]")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
            if (known) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        System.setProperty("privifen.firestore.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/firestore");
        System.setProperty("privifen.firestore.pollMillis", "100");
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("privifen.firestore.url");
        System.clearProperty("privifen.firestore.pollMillis");
    }

    private static QuerySnapshot await(List<QuerySnapshot> seen, int count) throws InterruptedException {
        for (int i = 0; i < 100 && seen.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("snapshots: " + seen.size(), seen.size() >= count);
        return seen.get(count - 1);
    }

    @Test
    public void listenerGetsTheFilteredDocumentsAndTheirChanges() throws Exception {
        bikes.set("[{\"id\":\"1\",\"BikeId\":1,\"DockingStationId\":5,\"VisualId\":\"A1\",\"IsAvaliable\":true},"
                + "{\"id\":\"2\",\"BikeId\":2,\"DockingStationId\":6,\"VisualId\":\"A2\"}]");
        final List<QuerySnapshot> seen = new ArrayList<>();
        ListenerRegistration registration = FirebaseFirestore.getInstance().collection("bikes")
                .whereEqualTo("DockingStationId", 5)
                .addSnapshotListener((snapshot, error) -> {
                    assertNull(error);
                    seen.add(snapshot);
                });

        QuerySnapshot first = await(seen, 1);
        assertEquals(1, first.getDocuments().size());
        BikeFirestore bike = first.getDocuments().get(0).toObject(BikeFirestore.class);
        assertEquals(1, bike.getBikeId());
        assertEquals("A1", bike.getVisualId());
        assertTrue(bike.getIsAvaliable());
        assertEquals(DocumentChange.Type.ADDED, first.getDocumentChanges().get(0).getType());
        synchronized (queries) {
            assertTrue(queries.toString(), queries.get(0).endsWith("/firestore/bikes?DockingStationId=5"));
        }

        bikes.set("[{\"id\":\"3\",\"BikeId\":3,\"DockingStationId\":5,\"VisualId\":\"A3\"},"
                + "{\"id\":\"2\",\"BikeId\":2,\"DockingStationId\":6,\"VisualId\":\"A2\"}]");
        QuerySnapshot second = await(seen, 2);
        assertEquals(2, second.getDocumentChanges().size());
        assertEquals(DocumentChange.Type.ADDED, second.getDocumentChanges().get(0).getType());
        assertEquals("3", second.getDocumentChanges().get(0).getDocument().getId());
        assertEquals(DocumentChange.Type.REMOVED, second.getDocumentChanges().get(1).getType());
        assertEquals("1", second.getDocumentChanges().get(1).getDocument().getId());

        registration.remove();
        bikes.set("[]");
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, seen.size());
    }

    @Test
    public void geoPointsMapOntoTheModelAndUnknownCollectionsAreEmpty() throws Exception {
        final List<QuerySnapshot> stations = new ArrayList<>();
        final List<QuerySnapshot> unknown = new ArrayList<>();
        ListenerRegistration a = FirebaseFirestore.getInstance().collection("docking-stations")
                .addSnapshotListener((snapshot, error) -> stations.add(snapshot));
        ListenerRegistration b = FirebaseFirestore.getInstance().collection("nothing-here")
                .addSnapshotListener((snapshot, error) -> unknown.add(snapshot));
        QuerySnapshot snapshot = await(stations, 1);
        await(unknown, 1);
        a.remove();
        b.remove();

        QueryDocumentSnapshot document = snapshot.iterator().next();
        DockStationFirestore station = document.toObject(DockStationFirestore.class);
        assertEquals("Harbour", station.getName());
        assertEquals(55.6, station.getLocation().getLatitude(), 0);
        assertEquals(12.5, station.getLocation().getLongitude(), 0);
        assertTrue("defaults stay", station.getIsActive());
        assertEquals(0, unknown.get(0).getDocuments().size());
    }
}
