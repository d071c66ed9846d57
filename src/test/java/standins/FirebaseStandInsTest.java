package standins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.vaimoo.privifen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirebaseStandInsTest {

    public static final class Receiver extends FirebaseMessagingService {
        static final List<RemoteMessage> RECEIVED = new CopyOnWriteArrayList<>();

        @Override
        public void onMessageReceived(RemoteMessage message) {
            RECEIVED.add(message);
        }
    }

    @Test
    public void remoteConfigServesTheDefaultsUntilFetchedValuesAreActivated() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build());
        assertTrue(config.setDefaultsAsync(R.xml.remote_config_default).isSuccessful());
        assertTrue(config.getBoolean("bookingEnabled"));
        assertEquals("", config.getString("noSuchKey"));
        assertEquals(0L, config.getLong("noSuchKey"));

        System.setProperty("privifen.remoteconfig.bookingEnabled", "false");
        System.setProperty("privifen.remoteconfig.pushTimeout", "1234");
        try {
            Task<Boolean> fetched = config.fetchAndActivate();
            assertTrue(fetched.getResult());
            assertFalse(config.getBoolean("bookingEnabled"));
            assertEquals(1234L, config.getLong("pushTimeout"));
            assertFalse("nothing new the second time", config.fetchAndActivate().getResult());
        } finally {
            System.clearProperty("privifen.remoteconfig.bookingEnabled");
            System.clearProperty("privifen.remoteconfig.pushTimeout");
        }
    }

    @Test
    public void messagesOfUnsubscribedTopicsAreDropped() throws Exception {
        FirebaseMessaging.getInstance().subscribeToTopic("bikes_1");
        FirebaseMessaging.getInstance().subscribeToTopic("user_7");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("user_7");
        Receiver.RECEIVED.clear();
        for (String from : new String[]{"/topics/user_7", "/topics/bikes_1"}) {
            Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                    .putExtra("from", from).putExtra("State", "Locked")
                    .putExtra("gcm.notification.title", "T").putExtra("gcm.notification.body", "B");
            Robolectric.buildService(Receiver.class, intent).create().startCommand(0, 1);
        }
        for (int i = 0; i < 100 && Receiver.RECEIVED.isEmpty(); i++) Thread.sleep(20);
        Thread.sleep(100);
        assertEquals(1, Receiver.RECEIVED.size());
        RemoteMessage message = Receiver.RECEIVED.get(0);
        assertEquals("/topics/bikes_1", message.getFrom());
        assertEquals("{State=Locked}", message.getData().toString());
        assertEquals("T", message.getNotification().getTitle());
        assertEquals("B", message.getNotification().getBody());
    }

    @Test
    public void instanceIdTokenStaysTheSame() {
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertTrue(token.startsWith(FirebaseInstanceId.getInstance().getInstanceId().getResult().getId() + ":"));
        assertEquals(token, FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken());
    }

    @Test
    public void longDynamicLinksGiveTheirDeepLink() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://privifen.page.link/?link=" + Uri.encode("https://app.example/reserve?stationId=3&time=10:00")));
        final PendingDynamicLinkData[] data = new PendingDynamicLinkData[1];
        FirebaseDynamicLinks.getInstance().getDynamicLink(link).addOnSuccessListener(d -> data[0] = d);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/reserve", data[0].getLink().getPath());
        assertEquals("3", data[0].getLink().getQueryParameter("stationId"));

        assertNull(FirebaseDynamicLinks.getInstance().getDynamicLink(new Intent()).getResult());
    }
}
