/*
 * Checks buying the package of the rider's own plan from its details screen. Before the purchase
 * the user's OrderedProducts on the server is an empty string. After the purchase and payment it
 * is filled, and SubscriptionId is 1. The order is made in the background, so the test waits with
 * until for OrderedProducts to fill before its final checks.
 */
package dk.privifen.mobile.feature.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static dk.privifen.mobile.JobsTestServer.admin;
import static dk.privifen.mobile.JobsTestServer.until;

import android.view.View;
import android.widget.TextView;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A rider signed in opens their own plan in the price list, buys its package, confirms and pays. */
@RunWith(RobolectricTestRunner.class)
public class BuyPackageJobTest extends JobsTestServer {

    @Test
    public void buyingThePackageOfTheRidersPlanMakesAnOrder() throws Exception {
        JobsTestServer.logIn("demo", "1234");
        // The empty string is the starting state that the checks below rely on changing.
        assertEquals("", admin(server, "users/demo").get("OrderedProducts").getAsString());

        ProductDetailsActivity detailsScreen = JobsTestServer.openPlan("Pay as you go");
        // Child 1 of the price container is the second price row; its title shows the plan's
        // prices were rendered.
        assertEquals("Trip time Next 30 minutes", ((TextView) ((android.view.ViewGroup) detailsScreen.findViewById(ResourceIds.activity_product_details_price_container)).getChildAt(1).findViewById(R.id.li_product_title)).getText().toString());
        View purchase = detailsScreen.findViewById(ResourceIds.activity_product_details_purchase_package);
        assertEquals("the purchase button is hidden", View.VISIBLE, purchase.getVisibility());
        purchase.performClick();
        JobsTestServer.pay(detailsScreen);
        until(() -> !admin(server, "users/demo").get("OrderedProducts").getAsString().isEmpty(), () -> { });

        assertTrue(admin(server, "users/demo").get("OrderedProducts").getAsString().length() > 0);
        // SubscriptionId is still 1 after buying a package, in contrast to a plan change.
        assertEquals(1, admin(server, "users/demo").get("SubscriptionId").getAsInt());
    }
}
