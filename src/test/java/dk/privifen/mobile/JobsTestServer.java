package dk.privifen.mobile;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import dk.privifen.mobile.feature.NfcActivity;
import dk.privifen.mobile.feature.bikedetails.nfc.BikeDetailsNfcActivity;
import dk.privifen.mobile.feature.login.LoginActivity;
import dk.privifen.mobile.feature.trip.TripActivity;
import dk.privifen.mobile.feature.undock.UndockBikeActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Shared setup of the job tests: a stub server on a free port with the base-URL settings pointing
 * at it (set before Robolectric creates GobikeApp), its /admin user view, and waiting for the
 * main looper and the Rx io threads. A job test class extends it to have its own stub server,
 * started before its tests and stopped after them.
 */
public abstract class JobsTestServer {

    private static final String[] SETTINGS = {"privifen.api.url", "privifen.upload.url", "privifen.directions.url", "privifen.firestore.url", "privifen.messaging.url"};

    protected static StubServer server;

    protected JobsTestServer() {
    }

    @BeforeClass
    public static void startStubServer() throws Exception {
        server = start();
    }

    @AfterClass
    public static void stopStubServer() {
        stop(server);
    }

    public static StubServer start() throws Exception {
        // Each test has its own app folders; FileProvider keeps the roots of the first one it saw.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        StubServer server = StubServer.start(0, Paths.get("stubs/data/seed.json"));
        System.setProperty("privifen.api.url", server.url() + "api/");
        System.setProperty("privifen.upload.url", server.url());
        System.setProperty("privifen.directions.url", server.url());
        System.setProperty("privifen.firestore.url", server.url() + "firestore/");
        System.setProperty("privifen.messaging.url", server.url() + "fcm");
        return server;
    }

    public static void stop(StubServer server) {
        server.stop();
        for (String name : SETTINGS) {
            System.clearProperty(name);
        }
    }

    /** Logs in through the app's own AuthManager, the one the login screen is given (as AppHost does). */
    public static void logIn(String user, String pincode) throws InterruptedException {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).create();
        controller.get().authManager.login(user, pincode).blockingGet();
        settle();
        controller.destroy();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The texts a dialog fragment shown under tag shows, or an empty list. */
    public static List<String> dialogTexts(FragmentActivity screen, String tag) {
        List<String> out = new ArrayList<>();
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog != null && dialog.getView() != null) {
            texts(dialog.getView(), out);
        }
        return out;
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The text of the last toast shown (BaseActivity.showToast puts it in a custom view), or null. */
    public static String latestToastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() == null) {
            return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        }
        List<String> out = new ArrayList<>();
        texts(toast.getView(), out);
        return String.join(" ", out);
    }

    /** The stub server's view of a user (GET /admin/users/{userName}). */
    public static String adminUser(StubServer server, String userName) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "admin/users/" + userName).openConnection();
        try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Idles the main looper until the Rx io threads are quiet for a while (at most 20 s). */
    public static void settle() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            if (rxBusy()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 600) {
                break;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean rxBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("RxCachedThreadScheduler") && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    // Map steps shared by the map job tests (booking, grabbing a bike).

    /** The rider allowed location access and has the location providers on. */
    public static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager locations = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
    }

    /** The device reports the rider standing there. */
    public static void standAt(double latitude, double longitude) throws InterruptedException {
        android.location.LocationManager locations = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAccuracy(5f);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        settle();
    }

    /** Booking and grabbing need an active card: the rider fills the card page the map opens. */
    public static void attachCard(StubServer server, ActivityController<dk.privifen.mobile.feature.map.MapFirestoreActivity> map) throws Exception {
        map.get().viewModel.loadAttachCardUrl();
        settle();
        sendCardPage(server, android.net.Uri.parse((String) map.get().viewModel.getCardUrl().getValue().getResult()).getQueryParameter("key"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        map.pause().resume();
        settle();
    }

    /** The rider fills the card page of that key with a card and sends it; the page's success address it redirects to. */
    public static String sendCardPage(StubServer server, String key) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "cards/attach").openConnection();
        http.setRequestMethod("POST");
        http.setInstanceFollowRedirects(false);
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (java.io.OutputStream out = http.getOutputStream()) {
            out.write(("key=" + key + "&cardNumber=4111111111111111&expiryMonth=12&expiryYear=2035&cvv=123").getBytes(StandardCharsets.UTF_8));
        }
        if (!String.valueOf(http.getHeaderField("Location")).endsWith("/tablet/success")) {
            throw new AssertionError("card page answered " + http.getHeaderField("Location"));
        }
        return http.getHeaderField("Location");
    }

    /** Taps the station's marker on the stand-in map until its panel shows the button (at most 15 s). */
    public static View tapStationUntilShown(FragmentActivity screen, double latitude, double longitude, int buttonId) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        View button;
        do {
            com.google.android.gms.maps.GoogleMap map = field(screen.getSupportFragmentManager().findFragmentById(ResourceIds.activity_map_map), "map");
            List<com.google.android.gms.maps.model.Marker> markers = field(map, "markers");
            for (com.google.android.gms.maps.model.Marker marker : markers) {
                if (Math.abs(marker.getPosition().latitude - latitude) < 1e-5 && Math.abs(marker.getPosition().longitude - longitude) < 1e-5) {
                    com.google.android.gms.maps.GoogleMap.OnMarkerClickListener clicks = field(map, "markerClickListener");
                    clicks.onMarkerClick(marker);
                }
            }
            settle();
            button = screen.findViewById(buttonId);
        } while (button.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end);
        if (button.getVisibility() != View.VISIBLE) {
            throw new AssertionError("the station's panel does not show the button");
        }
        return button;
    }

    // ---- trips (J11, J12, J13) and pushes

    /** Android's part for the services the app started (the messaging stand-in's pushes): each is created and given its intent. */
    static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Settles until done holds (at most 20 s), doing step before each look. */
    public static void until(BooleanSupplier done, Runnable step) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        do {
            step.run();
            settle();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < deadline);
    }

    /** The next activity of that class the app starts, waited for doing step (other starts are passed over). */
    public static Intent started(Class<? extends Activity> screen, Runnable step) throws InterruptedException {
        Intent[] found = new Intent[1];
        until(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                found[0] = next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        }, step);
        assertNotNull(screen.getSimpleName() + " was not started", found[0]);
        return found[0];
    }

    /**
     * The next activity of the given class the screen started for a result. The first screen of a
     * cold start also starts the launcher on top (BaseActivity.onStart); that one is passed over.
     */
    public static org.robolectric.shadows.ShadowActivity.IntentForResult startedForResult(Activity screen, Class<? extends Activity> wanted) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next;
        while ((next = shadowOf(screen).getNextStartedActivityForResult()) != null) {
            if (wanted.getName().equals(next.intent.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** The texts the view and its children show. */
    public static List<String> textsOf(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /**
     * The rider demo, logged in and standing at Central Station, taps bike 1001's NFC tag (its second
     * NDEF record holds the bike's Bluetooth name); the bike screen leads to the undock screen, and
     * the bike's push that it runs to the trip screen, which is returned.
     */
    public static ActivityController<TripActivity> startTripByTag() throws InterruptedException {
        allowLocation();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        logIn("demo", "1234");
        Bundle ndef = new Bundle();
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, new NdefMessage(NdefRecord.createUri("https://privifen.example/bike"),
                NdefRecord.createMime("text/plain", "PRIV-1001".getBytes(StandardCharsets.UTF_8))));
        Tag tag = Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[] {TagTechnology.NDEF}, new Bundle[] {ndef}, 0L);
        Robolectric.buildActivity(NfcActivity.class, new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)).create();
        Robolectric.buildActivity(BikeDetailsNfcActivity.class, started(BikeDetailsNfcActivity.class, () -> { })).setup();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(55.67270);
        here.setLongitude(12.56470);
        here.setAccuracy(5f);
        here.setTime(System.currentTimeMillis());
        Intent undock = started(UndockBikeActivity.class, () -> shadowOf(locations).simulateLocation(here));
        Robolectric.buildActivity(UndockBikeActivity.class, undock).setup();
        ActivityController<TripActivity> trip = Robolectric.buildActivity(TripActivity.class, started(TripActivity.class, () -> { })).setup();
        settle();
        return trip;
    }

    // Steps shared by the older job tests.

    /** The stub server's JSON answer to GET /admin/{path}, e.g. "users/demo" or "reports". */
    public static com.google.gson.JsonObject admin(StubServer server, String path) {
        try (InputStream in = new URL(server.url() + "admin/" + path).openStream()) {
            return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The menu's "Price plans" for a signed-in rider: taps the plan whose title holds name and returns its details screen. */
    public static dk.privifen.mobile.feature.products.ProductDetailsActivity openPlan(String name) throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView list = Robolectric.buildActivity(dk.privifen.mobile.feature.products.ProductsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), dk.privifen.mobile.feature.products.ProductsActivity.class))
                .setup().get().findViewById(ResourceIds.activity_products_list);
        until(() -> list.getAdapter() != null, () -> { });
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View plan = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(ResourceIds.li_product_title);
            if (title != null && title.getText().toString().contains(name)) {
                plan = list.getChildAt(i);
            }
        }
        assertNotNull("the list does not show the plan " + name, plan);
        plan.findViewById(ResourceIds.li_product_root).performClick();
        dk.privifen.mobile.feature.products.ProductDetailsActivity details = Robolectric.buildActivity(dk.privifen.mobile.feature.products.ProductDetailsActivity.class,
                started(dk.privifen.mobile.feature.products.ProductDetailsActivity.class, () -> { })).setup().get();
        settle();
        return details;
    }

    /** The rider pays on the confirmation screen the details screen opened, whose result the details screen then gets. */
    public static void pay(Activity details) throws InterruptedException {
        Intent opened = started(dk.privifen.mobile.feature.products.ProductConfirmationActivity.class, () -> { });
        ActivityController<dk.privifen.mobile.feature.products.ProductConfirmationActivity> confirm = Robolectric.buildActivity(
                dk.privifen.mobile.feature.products.ProductConfirmationActivity.class, opened).setup();
        settle();
        confirm.get().findViewById(ResourceIds.price_confirm_pay_btn).performClick();
        until(() -> confirm.get().isFinishing(), () -> { });
        org.junit.Assert.assertEquals(Activity.RESULT_OK, shadowOf(confirm.get()).getResultCode());
        confirm.pause().stop().destroy();
        shadowOf(details).receiveResult(opened, Activity.RESULT_OK, shadowOf(confirm.get()).getResultIntent());
    }

    /** The texts the screen shows. */
    public static List<String> textsOf(Activity screen) {
        return textsOf(screen.getWindow().getDecorView());
    }

    /** The rider types text into the text field of the form field of that id. */
    public static void type(Activity screen, int id, String text) {
        View field = screen.findViewById(id);
        android.widget.EditText edit = firstEditText(field);
        assertNotNull("no text field in " + field, edit);
        edit.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first text field in the view, or null. */
    public static android.widget.EditText firstEditText(View view) {
        if (view instanceof android.widget.EditText) {
            return (android.widget.EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
