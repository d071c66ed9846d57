/*
 * Sets up shared state first: the stub server, a signed-in user, a bike with a started trip, and a
 * captured product-details intent. Then it walks the activities read from the package manager.
 * intentFor and extrasFor read that state through static fields, so the setup must finish before
 * the loop starts. Each screen is built with Robolectric's setup(), and settle() lets background
 * REST work and main-looper tasks finish. Failures are collected instead of thrown, so one report
 * lists every screen that failed.
 */
package dk.privifen.mobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import dk.privifen.common.model.rest.data.BluetoothResponseData;
import dk.privifen.mobile.feature.products.ProductsActivity;
import dk.privifen.mobile.feature.report.issue_type.IssueType;
import dk.privifen.mobile.feature.trip.DockBikeTipActivity;
import dk.privifen.mobile.model.Bike;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.ui.widget.InfoBoxColor;
import dk.privifen.mobile.ui.widget.InfoBoxDetails;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Creates, starts and resumes every activity the manifest declares, under the real GobikeApp
 * pointed at a stub server (stubs/java/stubserver), each with the extras its callers (Navigator,
 * the NFC dispatch, the launcher) give it, for a logged-in rider on a trip, lets the REST calls
 * answer, and checks that its layout is shown. Issue 7's last criterion.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesStartTest {

    /**
     * Started once for the class and shared. Its url() is also handed to the card-attaching
     * screen.
     */
    private static StubServer server;
    /**
     * Filled in during setup and read later by extrasFor for the trip details screen.
     */
    private static long tripId;
    /**
     * The intent the products screen itself started. It is reused as-is for the details screen.
     */
    private static Intent productDetails;

    @BeforeClass
    public static void startServer() throws Exception {
        server = JobsTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        JobsTestServer.stop(server);
    }

    @Test
    public void everyManifestActivityShowsItsLayout() throws Exception {
        // Robolectric creates the manifest's application class. The cast fails if that is not
        // GobikeApp.
        GobikeApp app = (GobikeApp) RuntimeEnvironment.getApplication();
        // A rider logged in (as the login screen does it), who picked bike 1001 at station 1 (as
        // the bike details screen does) and started a trip with it (as the undock screen does).
        JobsTestServer.logIn("demo", "1234");
        // (the app's one BikeRepository, reached through a trip screen that is given it)
        BikeRepository bikes = Robolectric.buildActivity(DockBikeTipActivity.class).create().get().getBikeRepository();
        bikes.setBike(new Bike(101, "1001", 9200, 1, 1, "356938035643801", "11.2.0", null, true, "PRIV-1001"));
        // Starts a trip for the same string that was given to the Bike above. blockingGet waits
        // for the stub server's reply, whose trip id goes into the static field.
        tripId = ((BluetoothResponseData) bikes.sitQuickStartTrip("356938035643801", 55.67266, 12.56466).blockingGet()).getTripId();
        // The plan details the products screen hands to the product details screen.
        ProductsActivity products = Robolectric.buildActivity(ProductsActivity.class).setup().get();
        // Lets the products screen's load finish before details are requested.
        settle();
        products.getViewModel().loadProductDetails(0);
        settle();
        // Removes the queued intent from the shadow's list, so it is captured exactly once.
        productDetails = shadowOf(products).getNextStartedActivity();
        // Without this intent, ProductDetailsActivity would be built from a null intent.
        assertNotNull("no plan details", productDetails);

        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Guards against an empty or unread manifest, where the loop would find no failures and
        // the test would pass.
        assertTrue(activities.length > 50);
        List<String> failures = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // The simple class name is the key that intentFor and extrasFor switch on.
            String screen = info.name.substring(info.name.lastIndexOf('.') + 1);
            try {
                // A manifest entry that is not an Activity throws here, and the catch below
                // records it.
                Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
                // setup() takes the activity through create, start and resume, so layouts set up
                // in any of those steps are present.
                Activity activity = Robolectric.buildActivity(type, intentFor(app, type, screen)).setup().get();
                settle();
                ViewGroup content = activity.findViewById(android.R.id.content);
                // A screen without a layout (NFC and deep link dispatch, card.io without a camera)
                // hands on to another screen or gives its caller a result, and finishes.
                boolean handsOn = activity.isFinishing() && (shadowOf(activity).peekNextStartedActivity() != null
                        || shadowOf(activity).getResultCode() != Activity.RESULT_CANCELED);
                // A screen fails only if it shows no content and also neither started another
                // screen nor set a non-cancelled result.
                if ((content == null || content.getChildCount() == 0) && !handsOn) {
                    failures.add(screen + ": no layout shown, no screen started, no result");
                }
            } catch (Throwable e) {
                // Catching Throwable keeps errors as well as exceptions from stopping the
                // remaining screens.
                failures.add(screen + ": " + e);
            }
        }
        if (!failures.isEmpty()) {
            // Reports the failure count, followed by one line per failing screen.
            fail(failures.size() + " activities fail:\n" + String.join("\n", failures));
        }
    }

    /** Runs the main looper until the REST calls in flight have answered. */
    private static void settle() throws InterruptedException {
        // Upper limit of ten seconds. Reaching it ends the wait without failing, and the layout
        // checks still run.
        long deadline = System.currentTimeMillis() + 10_000;
        int quiet = 0;
        // Settles after five quiet passes in a row, at least about 100 ms given the 20 ms sleep
        // per pass.
        while (quiet < 5 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                String name = thread.getName();
                // Counts as busy only while an Rx worker or OkHttp thread is running, not merely
                // alive.
                busy |= (name.startsWith("RxCachedThreadScheduler") || name.startsWith("OkHttp"))
                        && thread.getState() == Thread.State.RUNNABLE;
            }
            // Any busy pass resets the count, so three quiet passes, one busy, then five quiet
            // make nine passes in all.
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    private static Intent intentFor(GobikeApp app, Class<? extends Activity> type, String screen) throws Exception {
        // Three screens get whole intents. All the others get an explicit intent with extras.
        switch (screen) {
            case "LauncherActivity":
                return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            case "DeepLinkActivity":
                // The query carries the same station 1 and time 10:00 that ReserveBikeActivity
                // gets as extras.
                return new Intent(Intent.ACTION_VIEW, Uri.parse("https://privifen.example/reserve?stationId=1&time=10:00"))
                        .setClass(app, type);
            case "ProductDetailsActivity":
                return productDetails;
            default:
                // A screen that extrasFor does not list gets an empty bundle.
                return new Intent(app, type).putExtras(extrasFor(screen));
        }
    }

    /** The extras each screen's callers put in (Navigator, NFC dispatch, launcher, deep link). */
    private static Bundle extrasFor(String screen) throws Exception {
        Bundle extras = new Bundle();
        switch (screen) {
            case "SuccessActivity":
                // Uses the first InfoBoxColor constant, so the enum must have at least one.
                extras.putParcelable("details", new InfoBoxDetails("Booked", "Your bike waits", InfoBoxColor.values()[0]));
                extras.putString("screen_type", "booking_confirmed");
                break;
            case "NfcActivity":
            case "BikeDetailsNfcActivity":
                // An NDEF tag whose second record holds the bike's visual id (BikeDetailsNfcPresenter)
                Bundle ndef = new Bundle();
                // The second record holds the bike text "1001", the same value the report screens
                // get.
                ndef.putParcelable("ndefmsg", new NdefMessage(NdefRecord.createUri("https://privifen.example/bike"),
                        NdefRecord.createMime("text/plain", "1001".getBytes(StandardCharsets.UTF_8))));
                ndef.putInt("ndefmaxlength", 256);
                ndef.putInt("ndefcardstate", 1);
                ndef.putInt("ndeftype", 2);
                // createMockTag is not public API, so it is reached by reflection. The one tech
                // entry pairs with the one extras bundle.
                Tag tag = (Tag) Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class)
                        .invoke(null, new byte[] {1, 2, 3, 4}, new int[] {6}, new Bundle[] {ndef}, 0L);
                extras.putParcelable(NfcAdapter.EXTRA_TAG, tag);
                break;
            case "ReserveBikeActivity":
                extras.putInt("extra_station_id", 1);
                extras.putString("extra_time", "10:00");
                break;
            case "ChangePhoneActivity":
                extras.putString("phone", "55512345");
                extras.putString("country_code", "+45");
                break;
            case "SignUpStep2Activity":
                extras.putString("signup_name", "Tess");
                extras.putString("signup_surname", "Rider");
                extras.putString("signup_username", "tess");
                extras.putString("signup_email", "tess@example.com");
                extras.putString("phone", "55512345");
                extras.putString("country_code", "+45");
                // and the plan chosen before step 1
            case "SignUpStep1Activity":
                // Both sign-up steps reach here, step 2 by falling through, so each gets plan 1,
                // package 0 and no auto-recharge.
                extras.putInt("subscrId", 1);
                extras.putInt("subscrPackageId", 0);
                extras.putBoolean("recharge", false);
                break;
            case "ConfirmNewPincodeActivity":
                extras.putString("user_pincode", "1234");
                extras.putString("new_user_pincode", "2468");
                break;
            case "EnterCurrentPincodeActivity":
                extras.putInt("request_code", 1);
                break;
            case "AttachCreditCardActivity":
                // The card page loads from the stub server.
                extras.putString("URL", server.url());
                break;
            case "PaymentDetailsActivity":
                extras.putLong("payment_order_id", 1L);
                break;
            case "TripDetailsActivity":
                // Valid only because the trip was started earlier in the test.
                extras.putLong("trip_id", tripId);
                break;
            case "ProductConfirmationActivity":
                extras.putString("product_info", "Monthly plan");
                break;
            case "GalleryActivity":
                // A photo the report screen took
                File photo = File.createTempFile("report", ".jpg");
                try (FileOutputStream out = new FileOutputStream(photo)) {
                    // Writes a real 64 by 48 JPEG at quality 90, so the gallery has an image it
                    // can decode.
                    Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                extras.putString("image_path", photo.getPath());
                break;
            case "ReportIssueActivity":
            case "ReportFeedbackActivity":
                extras.putString("bike_visual_id", "1001");
                break;
            case "IssueCategoryActivity":
                extras.putSerializable("issue_type", IssueType.BIKE);
                break;
            case "CardIOActivity":
                // As AttachCreditCardActivity starts the card scan
                extras.putBoolean("io.card.payment.requireExpiry", true);
                extras.putBoolean("io.card.payment.scanExpiry", true);
                extras.putBoolean("io.card.payment.keepApplicationTheme", true);
                extras.putBoolean("io.card.payment.suppressConfirmation", true);
                extras.putBoolean("io.card.payment.suppressManual", true);
                break;
            case "RedirectActivity":
                extras.putString("app_id", "com.example.other");
                break;
            default:
                break;
        }
        // Returns the bundle even when empty, so every default intent carries extras.
        return extras;
    }
}
