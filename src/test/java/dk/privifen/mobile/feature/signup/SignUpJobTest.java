/*
 * Runs the two-step sign-up against the stub server for two plans. Step 1 takes names, user name,
 * e-mail and phone, and starts step 2 only once the e-mail is well formed and the server accepts
 * the user name. Step 2 takes the pincode twice and the consents, creates the account, and then
 * opens the phone step and the card page in turn. cardPage skips the phone step, loads the card
 * page, and stores both requests in fields that the second test reads afterwards, so it must run
 * before those reads. started drains the queue of started activities to find the next screen, so
 * each intent it passes over is gone for later calls.
 */
package dk.privifen.mobile.feature.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static dk.privifen.mobile.JobsTestServer.textsOf;
import static dk.privifen.mobile.JobsTestServer.type;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.webkit.WebView;
import android.widget.TextView;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.JobsTestServer;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.feature.login.LoginActivity;
import dk.privifen.mobile.feature.map.MapFirestoreActivity;
import dk.privifen.mobile.feature.payment.AttachCreditCardActivity;
import dk.privifen.mobile.feature.profile.ValidatePhoneNumberActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Sign up as the product screen's openSignUp starts it for the monthly plan and its package: step 1 (names, user name, e-mail,
 * phone; a taken user name first) and step 2 (pincode twice, terms and privacy), then the new user logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobTest extends JobsTestServer {

    @Test
    public void signsUpThroughBothStepsAndLogsIn() throws Exception {
        // Plan 2 with package 211 and no recharge, as the product screen passes them.
        Intent first = new Intent(RuntimeEnvironment.getApplication(), SignUpStep1Activity.class)
                .putExtra("subscrId", 2).putExtra("subscrPackageId", 211).putExtra("recharge", false);
        SignUpStep1Activity step1 = Robolectric.buildActivity(SignUpStep1Activity.class, first).setup().get();
        // Proceed stays disabled until the step 1 fields are filled.
        assertFalse(step1.findViewById(ResourceIds.signup1_button_proceed).isEnabled());
        type(step1, ResourceIds.signup1_first_name, "Karen");
        type(step1, ResourceIds.signup1_last_name, "Blixen");
        type(step1, ResourceIds.signup1_username, "demo");
        // A malformed e-mail goes in first, so the first proceed is refused on the device.
        type(step1, ResourceIds.signup1_email, "karen-at-example");
        type(step1, ResourceIds.signup1_phone, "2015550123");
        assertTrue("proceed not enabled: " + textsOf(step1), step1.findViewById(ResourceIds.signup1_button_proceed).isEnabled());

        // An invalid e-mail stays on the screen with the field error.
        step1.findViewById(ResourceIds.signup1_button_proceed).performClick();
        JobsTestServer.settle();
        // No step 2 was started, and the field error text appears on the screen.
        assertNull(started(step1, SignUpStep2Activity.class));
        assertTrue(textsOf(step1).toString(), textsOf(step1).contains(step1.getString(R.string.component_text_field_email_error_invalid_email_message)));

        // A taken user name: the server's message under the user-name field, still on step 1.
        type(step1, ResourceIds.signup1_email, "karen@example.com");
        step1.findViewById(ResourceIds.signup1_button_proceed).performClick();
        JobsTestServer.settle();
        assertNull(started(step1, SignUpStep2Activity.class));
        // The server's refusal is shown in the title_error_field inside the user-name field.
        assertEquals("The user name is taken",
                ((TextView) step1.findViewById(ResourceIds.signup1_username).findViewById(R.id.title_error_field)).getText().toString());

        type(step1, ResourceIds.signup1_username, "karen");
        step1.findViewById(ResourceIds.signup1_button_proceed).performClick();
        JobsTestServer.settle();
        Intent second = started(step1, SignUpStep2Activity.class);
        assertNotNull("step 2 not started: " + textsOf(step1), second);

        SignUpStep2Activity step2 = Robolectric.buildActivity(SignUpStep2Activity.class, second).setup().get();
        // Step 2 shows the initial of the first name typed in step 1.
        assertEquals("K", ((TextView) step2.findViewById(ResourceIds.signup2_user_letter)).getText().toString());
        type(step2, ResourceIds.signup2_pincode, "4321");
        // The repeated pincode differs by one digit, to trigger the mismatch check.
        type(step2, ResourceIds.signup2_repeat_pincode, "4322");
        ((CheckBox) step2.findViewById(ResourceIds.signup2_terms_condit_cb)).setChecked(true);
        CheckBox privacy = step2.findViewById(ResourceIds.signup2_privacy_policy_cb);
        // The privacy box is ticked only when it is shown.
        if (privacy.getVisibility() == View.VISIBLE) {
            privacy.setChecked(true);
        }
        // Runs the main looper's pending tasks so the create button's enabled state reflects the
        // ticked boxes.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("create not enabled: " + textsOf(step2), step2.findViewById(ResourceIds.signup2_button_create_account).isEnabled());

        // Pincodes that differ show "not match" and send nothing.
        step2.findViewById(ResourceIds.signup2_button_create_account).performClick();
        JobsTestServer.settle();
        assertTrue(textsOf(step2).toString(), textsOf(step2).contains(step2.getString(R.string.view_repeat_pincode_not_match_error_title)));
        // The admin record for "karen" has no UserName field, which shows that no account was
        // created.
        assertTrue(JobsTestServer.adminUser(server, "karen"), !JobsTestServer.adminUser(server, "karen").contains("\"UserName\""));

        type(step2, ResourceIds.signup2_repeat_pincode, "4321");
        step2.findViewById(ResourceIds.signup2_button_create_account).performClick();
        JobsTestServer.settle();
        String user = JobsTestServer.adminUser(server, "karen");
        assertTrue(user, user.contains("\"Email\":\"karen@example.com\""));
        // Plan 2 with package 211 puts an amount of 99.00 DKK to pay on the card page.
        assertTrue(cardPage(step2).contains("To pay: 99.00 DKK"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        // blockingGet throws if the login fails, so reaching the next line means the new pincode
        // works.
        login.authManager.login("karen", "4321").blockingGet();
        assertTrue(login.authManager.isAuthenticated());
    }

    /**
     * A plan with no package (Student) buys nothing at sign-up: after step 2 the rider skips the
     * phone step and attaches a card on a page with nothing to pay, and lands on the map signed in.
     */
    @Test
    public void signsUpForAPlanWithoutAPackageAndAttachesACard() throws Exception {
        // Plan 3 with package id -1: the plan without a package.
        Intent first = new Intent(RuntimeEnvironment.getApplication(), SignUpStep1Activity.class)
                .putExtra("subscrId", 3).putExtra("subscrPackageId", -1).putExtra("recharge", false);
        SignUpStep1Activity step1 = Robolectric.buildActivity(SignUpStep1Activity.class, first).setup().get();
        type(step1, ResourceIds.signup1_first_name, "Ida");
        type(step1, ResourceIds.signup1_last_name, "Jensen");
        type(step1, ResourceIds.signup1_username, "idaj");
        type(step1, ResourceIds.signup1_email, "ida.jensen@example.dk");
        type(step1, ResourceIds.signup1_phone, "2015550177");
        step1.findViewById(ResourceIds.signup1_button_proceed).performClick();
        JobsTestServer.settle();
        Intent second = started(step1, SignUpStep2Activity.class);
        assertNotNull("step 2 not started: " + textsOf(step1), second);
        SignUpStep2Activity step2 = Robolectric.buildActivity(SignUpStep2Activity.class, second).setup().get();
        type(step2, ResourceIds.signup2_pincode, "2468");
        type(step2, ResourceIds.signup2_repeat_pincode, "2468");
        ((CheckBox) step2.findViewById(ResourceIds.signup2_terms_condit_cb)).setChecked(true);
        ((CheckBox) step2.findViewById(ResourceIds.signup2_privacy_policy_cb)).setChecked(true);
        step2.findViewById(ResourceIds.signup2_button_create_account).performClick();
        JobsTestServer.settle();

        String page = cardPage(step2);
        // With no package, the card page shows no amount to pay.
        assertFalse(page, page.contains("To pay"));
        // attach was set by the cardPage call just above.
        WebView web = attach.get().findViewById(ResourceIds.activity_payment_web_view);
        // sendCardPage gets the loaded page's key parameter and returns a path beginning with "/",
        // which substring(1) drops so it joins server.url().
        String success = JobsTestServer.sendCardPage(server, Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("key"));
        // Robolectric's WebView does not load pages, so the client's onPageFinished is called by
        // hand with the success address, after which the card activity must report RESULT_OK.
        shadowOf(web).getWebViewClient().onPageFinished(web, server.url() + success.substring(1));
        assertEquals(Activity.RESULT_OK, shadowOf(attach.get()).getResultCode());
        // card.intent is the request that cardPage recorded from step 2.
        shadowOf(step2).receiveResult(card.intent, Activity.RESULT_OK, null);
        // Once the card is attached, step 2 starts the map.
        assertNotNull(started(step2, MapFirestoreActivity.class));
        assertTrue(step2.viewModel.getAuthManager().isAuthenticated());
        String user = JobsTestServer.adminUser(server, "idaj");
        // The stored user holds plan 3, one card and one session.
        assertTrue(user, user.contains("\"SubscriptionId\":3") && user.contains("\"Cards\":1") && user.contains("\"Sessions\":1"));
    }

    /**
     * Set by cardPage and read by the test after it: card is the request step 2 made for the card
     * page, and attach is the card activity built from that request.
     */
    private ShadowActivity.IntentForResult card;
    private ActivityController<AttachCreditCardActivity> attach;

    /** The rider skips the phone step that step 2 opens after the account is made; the card page step 2 then opens. */
    private String cardPage(SignUpStep2Activity step2) throws Exception {
        // The phone step must be among step 2's started-for-result intents once the account is
        // made.
        ShadowActivity.IntentForResult phone = JobsTestServer.startedForResult(step2, ValidatePhoneNumberActivity.class);
        assertNotNull("the phone step is not opened: " + textsOf(step2), phone);
        ActivityController<ValidatePhoneNumberActivity> validate = Robolectric.buildActivity(ValidatePhoneNumberActivity.class, phone.intent).setup();
        validate.get().findViewById(ResourceIds.validation_phone_button_skip).performClick();
        // Whatever result code the skip button set is passed back to step 2, which then opens the
        // card page.
        shadowOf(step2).receiveResult(phone.intent, shadowOf(validate.get()).getResultCode(), null);
        card = JobsTestServer.startedForResult(step2, AttachCreditCardActivity.class);
        assertNotNull("the card page is not opened: " + textsOf(step2), card);
        attach = Robolectric.buildActivity(AttachCreditCardActivity.class, card.intent).setup();
        // The loaded address is fetched directly from the stub server to return the page's HTML.
        String url = shadowOf((WebView) attach.get().findViewById(ResourceIds.activity_payment_web_view)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The next activity of the given class (or any subclass) the screen started; the launcher a cold start puts on top is passed over. */
    private static Intent started(Activity screen, Class<? extends Activity> wanted) throws ClassNotFoundException {
        // Returns null once the queue is empty; every intent read, matching or not, is removed
        // from the queue.
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Class<?> cls = Class.forName(next.getComponent().getClassName());
            // Class.forName loads each started class so that subclasses of wanted also match; any
            // class whose name ends in "LauncherActivity" is passed over even when it would match.
            if (wanted.isAssignableFrom(cls) && !cls.getName().endsWith("LauncherActivity")) {
                return next;
            }
        }
        return null;
    }

    private static void assertNull(Object o) {
        org.junit.Assert.assertNull(o);
    }
}
