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

/** J5: a rider signed in opens their own plan in the price list, buys its package, confirms and pays. */
@RunWith(RobolectricTestRunner.class)
public class BuyPackageJobTest {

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
    public void buyingThePackageOfTheRidersPlanMakesAnOrder() throws Exception {
        JobsTestServer.logIn("demo", "1234");
        assertEquals("", admin(server, "users/demo").get("OrderedProducts").getAsString());

        ActivityController<ProductsActivity> products = Robolectric.buildActivity(ProductsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductsActivity.class)).setup();
        RecyclerView list = products.get().findViewById(ResourceIds.activity_products_list);
        until(() -> list.getAdapter() != null, () -> { });
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View own = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.li_product_title);
            if (title != null && title.getText().toString().contains("Pay as you go")) {
                own = list.getChildAt(i);
            }
        }
        assertNotNull("the list does not show the rider's plan", own);
        own.findViewById(R.id.li_product_root).performClick();
        Intent detailsIntent = started(ProductDetailsActivity.class, () -> { });

        ActivityController<ProductDetailsActivity> details = Robolectric.buildActivity(ProductDetailsActivity.class, detailsIntent).setup();
        ProductDetailsActivity detailsScreen = details.get();
        settle();
        assertEquals("Trip time Next 30 minutes", ((TextView) ((android.view.ViewGroup) detailsScreen.findViewById(ResourceIds.activity_product_details_price_container)).getChildAt(1).findViewById(R.id.li_product_title)).getText().toString());
        View purchase = detailsScreen.findViewById(ResourceIds.activity_product_details_purchase_package);
        assertEquals("the purchase button is hidden", View.VISIBLE, purchase.getVisibility());
        purchase.performClick();
        Intent confirmIntent = started(ProductConfirmationActivity.class, () -> { });

        ActivityController<ProductConfirmationActivity> confirm = Robolectric.buildActivity(ProductConfirmationActivity.class, confirmIntent).setup();
        settle();
        confirm.get().findViewById(ResourceIds.price_confirm_pay_btn).performClick();
        until(() -> confirm.get().isFinishing(), () -> { });
        assertEquals(Activity.RESULT_OK, shadowOf(confirm.get()).getResultCode());
        confirm.pause().stop().destroy();
        shadowOf(detailsScreen).receiveResult(confirmIntent, Activity.RESULT_OK, shadowOf(confirm.get()).getResultIntent());
        until(() -> !admin(server, "users/demo").get("OrderedProducts").getAsString().isEmpty(), () -> { });

        assertTrue(admin(server, "users/demo").get("OrderedProducts").getAsString().length() > 0);
        assertEquals(1, admin(server, "users/demo").get("SubscriptionId").getAsInt());
    }
}
