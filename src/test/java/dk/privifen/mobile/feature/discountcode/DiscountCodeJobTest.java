/*
 * Tests redeeming discount codes on the redeem screen against the test server. open builds a fresh
 * activity for each attempt. submit types a code, clicks submit and returns the texts of the
 * dialog tagged dialog. Results are checked through those texts and through the DiscountPrefs
 * shared preferences, read with SharedPrefsDiscountStorage.
 */
package dk.privifen.mobile.feature.discountcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A logged-in rider types a discount code on the redeem screen and submits it. */
@RunWith(RobolectricTestRunner.class)
public class DiscountCodeJobTest extends JobsTestServer {

    @Test
    public void aValidCodeIsRedeemedOnceAndStored() throws Exception {
        JobsTestServer.logIn("demo", "1234");
        Context app = RuntimeEnvironment.getApplication();

        DiscountCodeActivity screen = open();
        // Submit starts disabled while the code field is empty; submit checks that it turns
        // enabled once text is entered.
        assertFalse("submit enabled with no code", screen.findViewById(ResourceIds.discount_code_submit).isEnabled());
        List<String> shown = submit(screen, "WELCOME60");
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.view_redeem_discount_popup_new_subscription_available_title)));
        // Reads the DiscountPrefs preference file in private mode to see what redeeming left
        // behind.
        SharedPrefsDiscountStorage stored = new SharedPrefsDiscountStorage(app.getSharedPreferences("DiscountPrefs", Context.MODE_PRIVATE));
        assertTrue(stored.hasData());
        // WELCOME60 must yield subscription id 1.
        assertEquals(1, stored.load().getSubscriptionId());

        // The server now holds the code as the user's: a second redeem is refused.
        shown = submit(open(), "WELCOME60");
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.view_redeem_discount_popup_incorrect_code_title)));
    }

    @Test
    public void anUnknownCodeShowsTheInvalidPopup() throws Exception {
        JobsTestServer.logIn("demo", "1234");
        Context app = RuntimeEnvironment.getApplication();
        List<String> shown = submit(open(), "NOSUCHCODE");
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.view_redeem_discount_popup_incorrect_code_title)));
        // A refused code leaves nothing stored.
        assertFalse(new SharedPrefsDiscountStorage(app.getSharedPreferences("DiscountPrefs", Context.MODE_PRIVATE)).hasData());
    }

    /** As the menu's openRedeemCode starts it. */
    private static DiscountCodeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountCodeActivity.class);
        ActivityController<DiscountCodeActivity> controller = Robolectric.buildActivity(DiscountCodeActivity.class, intent).setup();
        return controller.get();
    }

    private static List<String> submit(DiscountCodeActivity screen, String code) throws InterruptedException {
        // The text goes into the EditText that firstEditText returns for the discount_code_code
        // view, not into that view directly.
        EditText field = firstEditText(screen.findViewById(ResourceIds.discount_code_code));
        field.setText(code);
        JobsTestServer.settle();
        // Setting the text must enable submit; if it does not, this fails before the click.
        assertTrue("submit disabled with a code", screen.findViewById(ResourceIds.discount_code_submit).isEnabled());
        screen.findViewById(ResourceIds.discount_code_submit).performClick();
        JobsTestServer.settle();
        // The result popup is read from the fragment tagged dialog, so callers can look for its
        // title string.
        return JobsTestServer.dialogTexts(screen, "dialog");
    }
}
