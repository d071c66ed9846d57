/*
 * Application entry point that, in onCreate, stamps the launch time, runs shared startup, builds
 * the app-wide AppComponent from seven modules, registers activity lifecycle callbacks and
 * configures Firestore. The built component is kept in a field that getAppComponent hands out, so
 * it may only be read after onCreate has run. Visibility is tracked per instance by counting
 * activity starts and stops. inForeground is a separate static flag, reached through static
 * setters and through the Companion.
 */
package dk.privifen.mobile;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.vaimoo.privifen.R;

import dk.privifen.mobile.analytics.AppState;
import dk.privifen.mobile.common.startup.AppInitializer;
import dk.privifen.mobile.di.AnalyticsModule;
import dk.privifen.mobile.di.ApiConfigModule;
import dk.privifen.mobile.di.AppComponent;
import dk.privifen.mobile.di.AppComponentImpl;
import dk.privifen.mobile.di.AppProvidersModule;
import dk.privifen.mobile.di.RepositoryModule;
import dk.privifen.mobile.di.ServiceModule;
import dk.privifen.mobile.di.TripModule;
import dk.privifen.mobile.di.ViewModelFactoryModule;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GobikeApp extends Application {

    /**
     * Companion forwards to the static inForeground accessors for callers that go through
     * GobikeApp.Companion.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Static and written only through setInForeground; the lifecycle callbacks below never change
     * it.
     */
    private static boolean inForeground;

    /**
     * Null until onCreate assigns the built component.
     */
    private AppComponent appComponent;
    private boolean visible;

    public final AppComponent getAppComponent() {
        AppComponent appComponent = this.appComponent;
        if (appComponent != null) {
            return appComponent;
        }
        // Reached only if onCreate has not yet assigned the component; this call throws, so the
        // following throw never runs.
        Intrinsics.throwUninitializedPropertyAccessException("appComponent");
        throw null;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The timestamp is recorded before any initialization work, so it marks the start of
        // onCreate.
        AppState.Companion.setTimestamp(System.currentTimeMillis());
        AppInitializer.INSTANCE.initialize(this);
        AppComponentImpl.Builder builder = AppComponentImpl.builder();
        builder.coreModule(new AppProvidersModule(this));
        builder.appModule(new ServiceModule());
        builder.networkModule(new RepositoryModule());
        builder.storageModule(new TripModule());
        // The maps key is read from string resources. It is passed to ApiConfigModule together
        // with the API base URL, read from the privifen.api.url system property with a built-in
        // default, and the client id and secret.
        String mapsKey = getString(R.string.google_maps_key);
        Intrinsics.checkExpressionValueIsNotNull(mapsKey, "getString(R.string.google_maps_key)");
        builder.bikeModule(new ApiConfigModule(System.getProperty("privifen.api.url", "https://api.example/"), "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", mapsKey));
        builder.tripModule(new ViewModelFactoryModule());
        builder.contextModule(new AnalyticsModule());
        // build() wires every module set above. The result is stored in appComponent only after
        // the whole component is built.
        AppComponent component = builder.build();
        Intrinsics.checkExpressionValueIsNotNull(component, "DaggerAppComponent.build\u2026\n                .build()");
        appComponent = component;
        // Registered during onCreate, so counting begins before the first activity starts.
        registerLifecycleCallbacks();
        FirebaseFirestoreSettings.Builder settingsBuilder = new FirebaseFirestoreSettings.Builder();
        // Local disk persistence is turned off for Firestore.
        settingsBuilder.setPersistenceEnabled(false);
        FirebaseFirestoreSettings settings = settingsBuilder.build();
        Intrinsics.checkExpressionValueIsNotNull(settings, "FirebaseFirestoreSetting\u2026\n                .build()");
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(firestore, "FirebaseFirestore.getInstance()");
        // Firestore accepts new settings only before the instance is first used, so this call must
        // stay ahead of any other Firestore access.
        firestore.setFirestoreSettings(settings);
    }

    private final void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Both counters only increase. Visibility comes from comparing them on each start or
            // stop.
            private int startedCount;
            private int stoppedCount;

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

            // The app counts as visible while more activities have been started than stopped.
            @Override
            public void onActivityStarted(Activity activity) {
                int started = ++startedCount;
                GobikeApp.setActivityVisible(GobikeApp.this, started > stoppedCount);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Example with two activities: A starts (1 > 0, visible), B starts (2 > 0), A
                // stops (2 > 1, still visible), B stops (2 > 2 is false, hidden).
                int stopped = ++stoppedCount;
                GobikeApp.setActivityVisible(GobikeApp.this, startedCount > stopped);
            }
        });
    }

    public static final boolean isInForeground() {
        return inForeground;
    }

    /**
     * Static helper that the lifecycle callbacks use to write this instance's visible flag.
     */
    public static final void setActivityVisible(GobikeApp app, boolean visible) {
        app.visible = visible;
    }

    public static final void setInForeground(boolean inForeground) {
        GobikeApp.inForeground = inForeground;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final boolean getInForeground() {
            return GobikeApp.isInForeground();
        }

        public final void setInForeground(boolean inForeground) {
            GobikeApp.setInForeground(inForeground);
        }
    }
}
