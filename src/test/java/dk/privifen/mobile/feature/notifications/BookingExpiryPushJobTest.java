/*
 * Delivers a booking-expiry push to the app's PushReceiverService while the home screen is up,
 * then follows it from the dialog it shows to the bookings screen. The rider is logged in and
 * location access is granted before the launcher is followed to the home screen. A copy of the
 * push without its title is sent first and settled. The titled push's dialog appearing afterwards
 * therefore also shows that the app kept running after the untitled one.
 */
package dk.privifen.mobile.feature.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static dk.privifen.mobile.JobsTestServer.started;
import static dk.privifen.mobile.JobsTestServer.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import dk.privifen.mobile.AppHost;
import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.feature.booking.BookingsActivity;
import dk.privifen.mobile.feature.launcher.LauncherActivity;
import dk.privifen.mobile.feature.map.MapFirestoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The backend's booking-expiry push (a MESSAGING_EVENT with the notification's title and body
 * and the data key BookingId) reaches the home screen as a dialog that leads to the bookings.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingExpiryPushJobTest extends JobsTestServer {

    @Test
    public void aBookingExpiryPushShowsItsDialogAndLeadsToTheBookings() throws Exception {
        JobsTestServer.logIn("demo", "1234");

        // The rider allowed location access long ago.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        Activity home = AppHost.follow(launch, 5, 30_000);
        assertEquals(MapFirestoreActivity.class, home.getClass());

        // What FCM hands the app: the notification part as gcm.notification.*, the data pairs as extras.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .setClass(RuntimeEnvironment.getApplication(), PushReceiverService.class)
                .putExtra("from", "1234567890")
                .putExtra("gcm.notification.title", "Your booked bike is waiting")
                .putExtra("gcm.notification.body", "https://privifen.example/bike.png")
                .putExtra("BookingId", "7");
        // One without its title is dropped, and the app goes on.
        Intent untitled = new Intent(push);
        // The copy keeps every other extra of the push, so the missing title is its only
        // difference.
        untitled.removeExtra("gcm.notification.title");
        // startCommand(0, 1) passes no flags and start id 1, as if the system had delivered the
        // intent.
        Robolectric.buildService(PushReceiverService.class, untitled).create().startCommand(0, 1);
        // Settles before the second push, so the untitled one is handled first.
        settle();
        Robolectric.buildService(PushReceiverService.class, push).create().startCommand(0, 1);

        AppCompatActivity screen = (AppCompatActivity) home;
        // A one-element array, so the lambda below can record the dialog it finds.
        Fragment[] dialog = new Fragment[1];
        until(() -> {
            for (Fragment shown : screen.getSupportFragmentManager().getFragments()) {
                // Fragments without a view are skipped; the dialog is recognised by the text of
                // its title view, not by its class.
                TextView title = shown.getView() == null ? null : shown.getView().findViewById(ResourceIds.title);
                if (title != null && "Your booked bike is waiting".contentEquals(title.getText())) {
                    dialog[0] = shown;
                }
            }
            return dialog[0] != null;
        }, () -> { });
        assertNotNull("the push's dialog is not on the home screen", dialog[0]);
        View view = dialog[0].requireView();

        // The dialog's recommended button must start the bookings screen.
        view.findViewById(ResourceIds.recommendedButton).performClick();
        started(BookingsActivity.class, () -> { });
    }
}
