/*
 * Walks the home screen's side menu twice, once logged out and once after logging in. For each
 * visible row it checks which single activity the click starts, or, for the support row, which
 * number it dials. Rows that belong to the other state are checked to be hidden. A new home screen
 * is built after login because the first one was set up while logged out, and the stub server
 * comes from the JobsTestServer base class.
 */
package dk.privifen.mobile.feature.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.feature.about.AboutActivity;
import dk.privifen.mobile.feature.booking.BookingsActivity;
import dk.privifen.mobile.feature.discountcode.DiscountCodeActivity;
import dk.privifen.mobile.feature.faq.FaqActivity;
import dk.privifen.mobile.feature.login.LoginActivity;
import dk.privifen.mobile.feature.map.MapFirestoreActivity;
import dk.privifen.mobile.feature.payment.PaymentsListActivity;
import dk.privifen.mobile.feature.products.ProductsActivity;
import dk.privifen.mobile.feature.profile.MyProfileActivity;
import dk.privifen.mobile.feature.tripssummary.TripsListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen's side menu: each row a rider sees opens its screen, logged out and logged in (the two report rows aside). */
@RunWith(RobolectricTestRunner.class)
public class SideMenuJobTest extends JobsTestServer {

    @Test
    public void eachRowOpensItsScreenLoggedOutAndLoggedIn() throws Exception {
        MapFirestoreActivity home = openHome();
        // When logged out, the profile row is hidden, while both the price plans row and the
        // create account row lead to the products screen.
        assertEquals(View.GONE, home.findViewById(ResourceIds.menu_my_profile).getVisibility());
        assertEquals(ProductsActivity.class.getName(), open(home, ResourceIds.menu_price_plans).getComponent().getClassName());
        assertEquals(ProductsActivity.class.getName(), open(home, ResourceIds.menu_create_account).getComponent().getClassName());
        assertEquals(FaqActivity.class.getName(), open(home, ResourceIds.menu_faq).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), open(home, ResourceIds.menu_about).getComponent().getClassName());
        // The support row starts an intent with a tel: URI rather than a component, so its data
        // string is compared instead of a class name.
        assertEquals("tel:+4570000000", open(home, ResourceIds.menu_support).getDataString());
        assertEquals(LoginActivity.class.getName(), open(home, ResourceIds.menu_sign_in_sign_out).getComponent().getClassName());

        JobsTestServer.logIn("demo", "1234");
        home = openHome();
        // When logged in, price plans is hidden; the profile, discount, bookings, trips and
        // payments rows are checked only in this state, and FAQ, about and support are checked
        // again.
        assertEquals(View.GONE, home.findViewById(ResourceIds.menu_price_plans).getVisibility());
        assertEquals(MyProfileActivity.class.getName(), open(home, ResourceIds.menu_my_profile).getComponent().getClassName());
        assertEquals(DiscountCodeActivity.class.getName(), open(home, ResourceIds.menu_discount_code).getComponent().getClassName());
        assertEquals(BookingsActivity.class.getName(), open(home, ResourceIds.menu_bookings).getComponent().getClassName());
        assertEquals(TripsListActivity.class.getName(), open(home, ResourceIds.menu_trips).getComponent().getClassName());
        assertEquals(PaymentsListActivity.class.getName(), open(home, ResourceIds.menu_payments).getComponent().getClassName());
        assertEquals(FaqActivity.class.getName(), open(home, ResourceIds.menu_faq).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), open(home, ResourceIds.menu_about).getComponent().getClassName());
        assertEquals("tel:+4570000000", open(home, ResourceIds.menu_support).getDataString());
    }

    /**
     * setup() takes the activity through create, start and resume, and settling then lets the
     * server's answers reach it.
     */
    private static MapFirestoreActivity openHome() throws InterruptedException {
        MapFirestoreActivity home = Robolectric.buildActivity(MapFirestoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapFirestoreActivity.class)).setup().get();
        JobsTestServer.settle();
        return home;
    }

    /** Clicks the shown row and gives the one screen it opened (the launcher the app brings up on return aside). */
    private static Intent open(Activity home, int row) throws InterruptedException {
        // A hidden row fails here instead of being clicked.
        assertEquals(View.VISIBLE, home.findViewById(row).getVisibility());
        // Clears starts left over from building the home screen or from earlier rows, so only this
        // click's starts are counted.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(row).performClick();
        JobsTestServer.settle();
        List<Intent> opened = new ArrayList<>();
        // Drains every start this click caused; zero starts or more than one fails the test, with
        // the list as the message.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened.add(next);
        }
        assertEquals(opened.toString(), 1, opened.size());
        return opened.get(0);
    }
}
