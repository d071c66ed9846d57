package dk.privifen.mobile.feature.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static dk.privifen.mobile.JobsTestServer.admin;
import static dk.privifen.mobile.JobsTestServer.settle;
import static dk.privifen.mobile.JobsTestServer.started;
import static dk.privifen.mobile.JobsTestServer.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** J5: a rider signed in picks another plan in the price list, confirms and pays, and is on that plan. */
@RunWith(RobolectricTestRunner.class)
public class ChangePlanJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startStubServer() throws Exception {
        server = JobsTestServer.start();
    }

    @AfterClass
    public static void stopStubServer() {
        JobsTestServer.stop(server);
    }

    @Test
    public void pickingAnotherPlanAndPayingChangesTheRidersPlan() throws Exception {
        JobsTestServer.logIn("demo", "1234");
        assertEquals(1, admin(server, "users/demo").get("SubscriptionId").getAsInt());

        // The menu's "Price plans" for a signed-in rider.
        ActivityController<ProductsActivity> products = Robolectric.buildActivity(ProductsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductsActivity.class)).setup();
        RecyclerView list = products.get().findViewById(ResourceIds.activity_products_list);
        until(() -> list.getAdapter() != null, () -> { });
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View monthly = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.li_product_title);
            if (title != null && title.getText().toString().contains("Monthly")) {
                monthly = list.getChildAt(i);
            }
        }
        assertNotNull("the list does not show the Monthly plan", monthly);
        monthly.findViewById(R.id.li_product_root).performClick();
        Intent detailsIntent = started(ProductDetailsActivity.class, () -> { });

        ActivityController<ProductDetailsActivity> details = Robolectric.buildActivity(ProductDetailsActivity.class, detailsIntent).setup();
        ProductDetailsActivity detailsScreen = details.get();
        settle();
        assertTrue(((TextView) detailsScreen.findViewById(ResourceIds.activity_product_details_name)).getText().toString().contains("Monthly"));
        View changePlan = detailsScreen.findViewById(ResourceIds.activity_product_details_change_plan);
        assertEquals(View.VISIBLE, changePlan.getVisibility());
        changePlan.performClick();
        Intent confirmIntent = started(ProductConfirmationActivity.class, () -> { });

        ActivityController<ProductConfirmationActivity> confirm = Robolectric.buildActivity(ProductConfirmationActivity.class, confirmIntent).setup();
        settle();
        confirm.get().findViewById(ResourceIds.price_confirm_pay_btn).performClick();
        until(() -> confirm.get().isFinishing(), () -> { });
        assertEquals(Activity.RESULT_OK, shadowOf(confirm.get()).getResultCode());
        confirm.pause().stop().destroy();
        shadowOf(detailsScreen).receiveResult(confirmIntent, Activity.RESULT_OK, shadowOf(confirm.get()).getResultIntent());
        until(() -> detailsScreen.isFinishing(), () -> { });

        assertTrue("the details screen stays open", detailsScreen.isFinishing());
        assertEquals(2, admin(server, "users/demo").get("SubscriptionId").getAsInt());
    }
}
