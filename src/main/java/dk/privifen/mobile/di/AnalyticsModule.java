package dk.privifen.mobile.di;

import android.content.Context;
import android.content.SharedPreferences;

import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.analytics2.FirebaseTracker;
import dk.privifen.mobile.feature.location.LocationProvider;
import dk.privifen.mobile.plan.ChangePlanTracker;
import dk.privifen.mobile.plan.PlanStore;
import dk.privifen.mobile.plan.PrefsPlanStore;
import dk.privifen.mobile.trip.PrefsTripTimestampStore;
import dk.privifen.mobile.trip.TripStateTracker;
import dk.privifen.mobile.trip.TripTimestampStore;

import kotlin.jvm.internal.Intrinsics;

/**
 * Provides the analytics tracker and the two analytics supervisors built on it: the change-plan
 * tracker with its plan store and the lock/unlock tracker with its timestamp store. Each store has
 * its own SharedPreferences file.
 */
public final class AnalyticsModule {

    /**
     * The tracker is Firebase Analytics: the app carries a Firebase project (remote config,
     * Firestore, messaging, Crashlytics) but no RudderStack write key or data-plane URL.
     */
    public final AnalyticsTracker provideAnalyticsLogger(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return new FirebaseTracker(context);
    }

    public final PlanStore provideChangePlanStorage(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        SharedPreferences sharedPreferences = context.getSharedPreferences("ChangePlanPrefs", Context.MODE_PRIVATE);
        return new PrefsPlanStore(sharedPreferences);
    }

    public final ChangePlanTracker provideChangePlanTracker(AnalyticsTracker analyticsLogger, PlanStore changePlanAnalyticsStorage) {
        Intrinsics.checkParameterIsNotNull(analyticsLogger, "analyticsLogger");
        Intrinsics.checkParameterIsNotNull(changePlanAnalyticsStorage, "changePlanAnalyticsStorage");
        return new ChangePlanTracker(analyticsLogger, changePlanAnalyticsStorage);
    }

    public final TripTimestampStore provideLockUnlockStorage(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        SharedPreferences sharedPreferences = context.getSharedPreferences("LockUnlockPrefs", Context.MODE_PRIVATE);
        return new PrefsTripTimestampStore(sharedPreferences);
    }

    public final TripStateTracker provideLockUnlockTracker(AnalyticsTracker analyticsLogger, TripTimestampStore storage, LocationProvider locationManager) {
        Intrinsics.checkParameterIsNotNull(analyticsLogger, "analyticsLogger");
        Intrinsics.checkParameterIsNotNull(storage, "storage");
        Intrinsics.checkParameterIsNotNull(locationManager, "locationManager");
        return new TripStateTracker(analyticsLogger, storage, locationManager);
    }
}
