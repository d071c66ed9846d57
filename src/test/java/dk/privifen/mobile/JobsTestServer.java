package dk.privifen.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import dk.privifen.mobile.feature.login.LoginActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Shared setup of the job tests: a stub server on a free port with the base-URL settings pointing
 * at it (set before Robolectric creates GobikeApp), its /admin user view, and waiting for the
 * main looper and the Rx io threads.
 */
public final class JobsTestServer {

    private static final String[] SETTINGS = {"privifen.api.url", "privifen.upload.url", "privifen.directions.url", "privifen.firestore.url"};

    private JobsTestServer() {
    }

    public static StubServer start() throws Exception {
        StubServer server = StubServer.start(0, Paths.get("stubs/data/seed.json"));
        System.setProperty("privifen.api.url", server.url() + "api/");
        System.setProperty("privifen.upload.url", server.url());
        System.setProperty("privifen.directions.url", server.url());
        System.setProperty("privifen.firestore.url", server.url() + "firestore/");
        return server;
    }

    public static void stop(StubServer server) {
        server.stop();
        for (String name : SETTINGS) {
            System.clearProperty(name);
        }
    }

    /** Logs in through the app's own AuthManager, the one the login screen is given (as AppHost does). */
    public static void logIn(String user, String pincode) throws InterruptedException {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).create();
        controller.get().authManager.login(user, pincode).blockingGet();
        settle();
        controller.destroy();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The texts a dialog fragment shown under tag shows, or an empty list. */
    public static List<String> dialogTexts(FragmentActivity screen, String tag) {
        List<String> out = new ArrayList<>();
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog != null && dialog.getView() != null) {
            texts(dialog.getView(), out);
        }
        return out;
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The text of the last toast shown (BaseActivity.showToast puts it in a custom view), or null. */
    public static String latestToastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() == null) {
            return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        }
        List<String> out = new ArrayList<>();
        texts(toast.getView(), out);
        return String.join(" ", out);
    }

    /** The stub server's view of a user (GET /admin/users/{userName}). */
    public static String adminUser(StubServer server, String userName) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "admin/users/" + userName).openConnection();
        try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Idles the main looper until the Rx io threads are quiet for a while (at most 20 s). */
    public static void settle() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (rxBusy()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 600) {
                break;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean rxBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("RxCachedThreadScheduler") && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }
}
