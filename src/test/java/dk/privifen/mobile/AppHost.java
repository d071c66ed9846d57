package dk.privifen.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.SupportMapFragment;

import dk.privifen.mobile.feature.login.LoginActivity;

import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Starts the app the way Android does, with Robolectric as its host: a stub server
 * (stubs/java/stubserver) on a free port, the app's base URLs set to it, then GobikeApp (the
 * manifest's application, made by Robolectric) and the activity of the MAIN/LAUNCHER intent. Every
 * activity and service the app starts is started in turn, with the main looper idled and the Rx io
 * threads let finish between steps, until nothing more happens; then it prints the screen the app landed on:
 * its activity class, its visible texts, dialog and toast, and what its maps show. Not a test: it
 * asserts nothing. README, "Start the app":
 *
 *     mvn -B test -Dtest=AppHost                                  (logged out)
 *     mvn -B test -Dtest=AppHost -Dprivifen.host.login=demo:1234  (with a stored login)
 *     mvn -B test -Dtest=AppHost -Dprivifen.host.link=URL          (opening a link instead)
 *
 * With privifen.host.login=user:pincode the app's own AuthManager logs in first (as the login
 * screen does), which stores the credentials the launcher logs in with. With privifen.host.link the
 * first activity is the one the app declares for that link (ACTION_VIEW), as when a link is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private static final int MAX_STEPS = 12;
    private static final long MAX_MILLIS = 60_000;
    /** Nothing started and no Rx io thread busy for this long: the app has landed. */
    private static final long QUIET_MILLIS = 4_000;

    private static StubServer server;

    /** Runs before Robolectric creates GobikeApp, which reads the base URLs. */
    @BeforeClass
    public static void startStubServer() throws Exception {
        server = StubServer.start(0, Paths.get(System.getProperty("privifen.stub.data", "stubs/data/seed.json")));
        System.setProperty("privifen.api.url", server.url() + "api/");
        System.setProperty("privifen.upload.url", server.url());
        System.setProperty("privifen.directions.url", server.url());
        System.setProperty("privifen.firestore.url", server.url() + "firestore/");
        System.setProperty("privifen.messaging.url", server.url() + "fcm");
        System.out.println("stub server: " + server.url());
    }

    @AfterClass
    public static void stopStubServer() {
        if (server != null) {
            server.stop();
        }
        for (String name : new String[] {"privifen.api.url", "privifen.upload.url", "privifen.directions.url", "privifen.firestore.url", "privifen.messaging.url"}) {
            System.clearProperty(name);
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        String login = System.getProperty("privifen.host.login");
        if (login != null && login.contains(":")) {
            logIn(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
        }
        String link = System.getProperty("privifen.host.link");
        Intent launch = link != null ? new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName())
                : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = follow(launch, MAX_STEPS, MAX_MILLIS);
        print(screen);
    }

    /** Logs in through the app's own AuthManager, the one the login screen is given. */
    private static void logIn(String user, String pincode) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).create();
        controller.get().authManager.login(user, pincode).blockingGet();
        settle();
        controller.destroy();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        System.out.println("logged in as " + user + "; the app stored the credentials");
    }

    /**
     * Starts the activity of intent and each one the app starts after it, as Android would, and
     * returns the one on top once nothing more happens (or after maxSteps starts or maxMillis).
     */
    public static Activity follow(Intent intent, int maxSteps, long maxMillis) throws InterruptedException {
        Deque<ActivityController<? extends Activity>> task = new ArrayDeque<>();
        List<Intent> started = new ArrayList<>();
        started.add(intent);
        long deadline = System.currentTimeMillis() + maxMillis;
        long quietSince = System.currentTimeMillis();
        int steps = 0;
        while (System.currentTimeMillis() < deadline) {
            for (Intent next : started) {
                if (steps++ < maxSteps) {
                    start(task, next);
                }
            }
            // The activity on top finished with nothing started after it: the one below returns.
            while (!task.isEmpty() && task.peek().get().isFinishing()) {
                task.pop().pause().stop().destroy();
                if (!task.isEmpty()) {
                    task.peek().restart().resume();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            JobsTestServer.runStartedServices();
            started = startedActivities();
            if (!started.isEmpty()) {
                quietSince = System.currentTimeMillis();
            } else if (rxBusy()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > QUIET_MILLIS) {
                break;
            } else {
                Thread.sleep(20);
            }
        }
        return task.isEmpty() ? null : task.peek().get();
    }

    /** The activities the app started since the last call, in the order it started them. */
    private static List<Intent> startedActivities() {
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        return started;
    }

    /**
     * Android's order: the top activity pauses, the new one is created (if it finishes in onCreate
     * it is destroyed at once), started and resumed, then the old one stops, and is destroyed if it
     * finished or the intent clears the task.
     */
    private static void start(Deque<ActivityController<? extends Activity>> task, Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        System.out.println("start " + name + " " + intent);
        ActivityController<? extends Activity> previous = task.peek();
        if (previous != null) {
            previous.pause();
        }
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).create();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (controller.get().isFinishing()) {
            controller.destroy();
            if (previous != null) {
                previous.resume();
            }
            return;
        }
        controller.start().postCreate(null).resume().visible();
        boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        for (Iterator<ActivityController<? extends Activity>> it = task.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> below = it.next();
            if (below == previous) {
                below.stop();
            }
            if (clearTask || below.get().isFinishing()) {
                below.destroy();
                it.remove();
            }
        }
        task.push(controller);
    }

    /** Idles the main looper until the Rx io threads have nothing more to do. */
    private static void settle() {
        long deadline = System.currentTimeMillis() + MAX_MILLIS;
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (rxBusy() && System.currentTimeMillis() < deadline);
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

    private static void print(Activity screen) {
        System.out.println();
        if (screen == null) {
            System.out.println("The app shows no activity");
            return;
        }
        System.out.println("The app landed on " + screen.getClass().getName()
                + (screen.isFinishing() ? " (finishing)" : ""));
        List<String> texts = new ArrayList<>();
        texts(screen.getWindow().getDecorView(), texts);
        System.out.println("It shows: " + texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("Dialog: " + dialogTexts);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (screen instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SupportMapFragment) {
                    ((SupportMapFragment) fragment).getMapAsync(map -> System.out.println("Map: " + map));
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.flush();
    }

    private static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
