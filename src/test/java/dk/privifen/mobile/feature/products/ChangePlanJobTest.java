/*
 * Checks a plan change: the rider starts on SubscriptionId 1, opens the Monthly plan, taps change
 * plan and pays. The details screen then finishes and the server holds SubscriptionId 2. The wait
 * with until ends only once the screen is finishing, so the server is read after the app has
 * handled the payment result.
 */
package dk.privifen.mobile.feature.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static dk.privifen.mobile.JobsTestServer.admin;
import static dk.privifen.mobile.JobsTestServer.until;

import android.view.View;
import android.widget.TextView;

import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A rider signed in picks another plan in the price list, confirms and pays, and is on that plan. */
@RunWith(RobolectricTestRunner.class)
public class ChangePlanJobTest extends JobsTestServer {

    @Test
    public void pickingAnotherPlanAndPayingChangesTheRidersPlan() throws Exception {
        JobsTestServer.logIn("demo", "1234");
        // Precondition: the rider begins on plan 1, so a 2 afterwards can only come from this
        // change.
        assertEquals(1, admin(server, "users/demo").get("SubscriptionId").getAsInt());

        ProductDetailsActivity detailsScreen = JobsTestServer.openPlan("Monthly");
        assertTrue(((TextView) detailsScreen.findViewById(ResourceIds.activity_product_details_name)).getText().toString().contains("Monthly"));
        View changePlan = detailsScreen.findViewById(ResourceIds.activity_product_details_change_plan);
        assertEquals(View.VISIBLE, changePlan.getVisibility());
        changePlan.performClick();
        JobsTestServer.pay(detailsScreen);
        until(() -> detailsScreen.isFinishing(), () -> { });

        assertTrue("the details screen stays open", detailsScreen.isFinishing());
        // 2 is the id the server holds for the Monthly plan picked above.
        assertEquals(2, admin(server, "users/demo").get("SubscriptionId").getAsInt());
    }
}
