/*
 * Builds application-wide services from the single GobikeApp instance passed in. Most methods open
 * a named private SharedPreferences file on the app and wrap it in a typed storage class, one file
 * per concern. provideCrypterStorage chooses an encryption implementation by Android version and
 * is fed by the two crypter store providers further down. provideNavigator takes an AppConfig such
 * as the FirebaseAppConfig that provideConfig builds. Every method constructs a new wrapper per
 * call.
 */
package dk.privifen.mobile.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import dk.privifen.mobile.GobikeApp;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.config.ElementQueue;
import dk.privifen.mobile.config.FirebaseAppConfig;
import dk.privifen.mobile.crypto.Crypter;
import dk.privifen.mobile.crypto.keystore.AndroidKeystoreCrypter;
import dk.privifen.mobile.crypto.keystore.IvStorage;
import dk.privifen.mobile.crypto.keystore.PrefsIvStorage;
import dk.privifen.mobile.feature.auth.CredentialStore;
import dk.privifen.mobile.feature.auth.SharedPreferencesCredentialStore;
import dk.privifen.mobile.feature.booking.BookingPreferences;
import dk.privifen.mobile.feature.booking.SharedPrefsBookingPreferences;
import dk.privifen.mobile.feature.discountcode.DiscountStorage;
import dk.privifen.mobile.feature.discountcode.SharedPrefsDiscountStorage;
import dk.privifen.mobile.feature.localization.LocalizationStorage;
import dk.privifen.mobile.feature.localization.PreferencesLocalizationStorage;
import dk.privifen.mobile.feature.notifications.NotificationTopicStorage;
import dk.privifen.mobile.feature.products.SubscriptionModelFactory;
import dk.privifen.mobile.feature.trip.FeedbackContract;
import dk.privifen.mobile.feature.trip.SharedPrefsTripStorage;
import dk.privifen.mobile.security.KeyStoreCipher;
import dk.privifen.mobile.security.KeyStorage;
import dk.privifen.mobile.security.PrefsKeyStorage;
import dk.privifen.mobile.ui.Navigator;
import dk.privifen.mobile.unlock.FirstUnlockPrefs;
import dk.privifen.mobile.unlock.FirstUnlockStore;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class AppProvidersModule {

    /**
     * The application instance is the Context for every preferences lookup, and getApp and
     * provideContext return it unchanged.
     */
    private final GobikeApp app;

    public AppProvidersModule(GobikeApp app) {
        Intrinsics.checkParameterIsNotNull(app, "app");
        this.app = app;
    }

    /**
     * Both storages must be non-null even though only one is used. For SDK_INT 23 or higher, the
     * IvStorage goes to AndroidKeystoreCrypter; for a lower value such as 22, the KeyStorage and
     * the app go to KeyStoreCipher. Changing the threshold moves a device to the other
     * implementation and its separately named preferences file.
     */
    public final Crypter provideCrypterStorage(
            IvStorage crypterStorageApi23,
            KeyStorage crypterStorageApi18) {
        Intrinsics.checkParameterIsNotNull(crypterStorageApi23, "crypterStorageApi23");
        Intrinsics.checkParameterIsNotNull(crypterStorageApi18, "crypterStorageApi18");
        return (Build.VERSION.SDK_INT >= 23) ? new AndroidKeystoreCrypter(crypterStorageApi23) : new KeyStoreCipher(crypterStorageApi18, app);
    }

    public final FirstUnlockStore provideAppPreferences() {
        // The file name is the storage's identity: renaming it makes the wrapper start from an
        // empty file and leaves earlier values under the old name. MODE_PRIVATE limits the file to
        // this app.
        SharedPreferences sharedPreferences = app.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        // A null from getSharedPreferences is turned into an immediate exception, labelled with
        // the call text.
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "app.getSharedPreferences\u2026s\", Context.MODE_PRIVATE)");
        return new FirstUnlockPrefs(sharedPreferences);
    }

    /**
     * Returns a new FirebaseAppConfig around the given tracker on each call.
     */
    public final AppConfig provideConfig(
            AnalyticsTracker analytics) {
        Intrinsics.checkParameterIsNotNull(analytics, "analytics");
        return new FirebaseAppConfig(analytics);
    }

    public final Navigator provideNavigator(
            AppConfig config) {
        Intrinsics.checkParameterIsNotNull(config, "config");
        return new Navigator(config);
    }

    public final GobikeApp getApp() {
        return this.app;
    }

    public final BookingPreferences provideBookingPreferences() {
        // Like the other stores in this module, this one uses a file name of its own, so its keys
        // cannot collide with those in AuthPrefs, TripPrefs or the rest.
        SharedPreferences sharedPreferences = app.getSharedPreferences("BookingPrefs", Context.MODE_PRIVATE);
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "app.getSharedPreferences\u2026s\", Context.MODE_PRIVATE)");
        return new SharedPrefsBookingPreferences(sharedPreferences);
    }

    /**
     * Returns the same object as getApp, typed here as a plain Context.
     */
    public final Context provideContext() {
        return app;
    }

    public final ElementQueue provideCache() {
        // Each call passes in a newly created empty list rather than one shared between calls.
        ArrayList<Object> list = new ArrayList<>();
        return new ElementQueue(list);
    }

    public final CredentialStore provideAuthPreferences() {
        SharedPreferences sharedPreferences = app.getSharedPreferences("AuthPrefs", Context.MODE_PRIVATE);
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "app.getSharedPreferences\u2026s\", Context.MODE_PRIVATE)");
        return new SharedPreferencesCredentialStore(sharedPreferences);
    }

    /**
     * Backs the KeyStorage used by the branch of provideCrypterStorage below API 23. Its file is
     * separate from the API 23 store's.
     */
    public final KeyStorage provideCrypterStorageApi18Store() {
        SharedPreferences sharedPreferences = app.getSharedPreferences
                ("CrypterStorageApi18", Context.MODE_PRIVATE);
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "app.getSharedPreferences\u20268\", Context.MODE_PRIVATE)");
        return new PrefsKeyStorage(sharedPreferences);
    }

    /**
     * Feeds the IvStorage that provideCrypterStorage uses on API 23 and above.
     */
    public final IvStorage provideCrypterStorageApi23Store() {
        SharedPreferences sharedPreferences = app.getSharedPreferences(
                "CrypterStorageApi23", Context.MODE_PRIVATE);
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "app.getSharedPreferences\u20263\", Context.MODE_PRIVATE)");
        return new PrefsIvStorage(sharedPreferences);
    }

    public final DiscountStorage provideDiscountPreferences() {
        SharedPreferences sharedPreferences = app.getSharedPreferences
                ("DiscountPrefs", Context.MODE_PRIVATE);
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "app.getSharedPreferences\u2026s\", Context.MODE_PRIVATE)");
        return new SharedPrefsDiscountStorage(sharedPreferences);
    }

    public final LocalizationStorage provideLocalizationPreferences() {
        SharedPreferences sharedPreferences = app.getSharedPreferences
                ("LocalizationPrefs", Context.MODE_PRIVATE);
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "app.getSharedPreferences\u2026s\", Context.MODE_PRIVATE)");
        return new PreferencesLocalizationStorage(sharedPreferences);
    }

    public final NotificationTopicStorage provideTopicPreferences() {
        SharedPreferences sharedPreferences = app.getSharedPreferences("TopicPrefs", Context.MODE_PRIVATE);
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "app.getSharedPreferences\u2026s\", Context.MODE_PRIVATE)");
        // Unlike the other stores, the return type is the concrete class, which takes the
        // SharedPreferences directly.
        return new NotificationTopicStorage(sharedPreferences);
    }

    public final SubscriptionModelFactory provideProductsState() {
        // Needs neither preferences nor the app, and returns a new instance on each call.
        return new SubscriptionModelFactory();
    }

    public final FeedbackContract provideTripPreferences() {
        SharedPreferences sharedPreferences = app.getSharedPreferences("TripPrefs", Context.MODE_PRIVATE);
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "app.getSharedPreferences\u2026s\", Context.MODE_PRIVATE)");
        return new SharedPrefsTripStorage(sharedPreferences);
    }
}
