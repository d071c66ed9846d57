package dk.privifen.mobile.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.vaimoo.privifen.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.TimeUnit;

/**
 * Firebase Remote Config implementation of {@link AppConfig}.
 *
 * <p>Wraps {@link FirebaseRemoteConfig} and exposes each value as a typed property.
 * Default values come from {@code R.xml.remote_config_default}.</p>
 */
public final class FirebaseAppConfig implements AppConfig {
    private final AnalyticsTracker analytics;
    private final Logger logger;
    private FirebaseRemoteConfig remoteConfig;

    @Override
    public boolean isSystemMessageNotificationEnabled() {
        return this.remoteConfig.a("systemMessageNotificationEnabled");
    }

    /**
     * Fetches and applies the remote values. On success the elapsed time is passed
     * to the analytics tracker.
     *
     * @return a Single that succeeds with an empty string, or fails with the task's
     *         exception (or a generic one if the task has none)
     */
    @Override
    public Single<Object> fetchConfig() {
        // Nothing is fetched until subscription; each subscriber starts its own fetch and its own
        // timer.
        Single<Object> single = Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public final void subscribe(SingleEmitter<Object> emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                // Taken at subscription, so the reported time covers the whole task until its
                // listener runs. For example, start 1000 and completion 1350 give 350 ms.
                long start = System.currentTimeMillis();
                FirebaseAppConfig.getRemoteConfig(FirebaseAppConfig.this).d()
                        .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                            @Override
                            public final void onComplete(Task<Boolean> task) {
                                Intrinsics.checkParameterIsNotNull(task, "task");
                                if (task.e()) {
                                    long elapsedTime = System.currentTimeMillis() - start;
                                    FirebaseAppConfig.getLogger(FirebaseAppConfig.this).debug("config is successfully fetched and applied in " + elapsedTime + " ms", new Object[0]);
                                    FirebaseAppConfig.this.getAnalytics().setConfigFetchTime(elapsedTime);
                                    // The success value carries no information; callers only need
                                    // to know it succeeded.
                                    emitter.onSuccess("");
                                } else {
                                    FirebaseAppConfig.getLogger(FirebaseAppConfig.this).warn("config is not fetched");
                                    Exception exception = task.a();
                                    // A missing exception is replaced, so the emitter always gets
                                    // a non-null error.
                                    emitter.a(exception == null ? new RuntimeException("Unexpected error") : exception);
                                }
                            }
                        });
            }
        });
        Intrinsics.checkExpressionValueIsNotNull((Object) single, "Single.create<Any> { emi…              }\n        }");
        return single;
    }

    @Override
    public boolean isReachableAreaEnabled() {
        return this.remoteConfig.a("reachableAreaEnabled");
    }

    @Override
    public double getDefaultLatitude() {
        return this.remoteConfig.b("defaultLatitude");
    }

    @Override
    public boolean isScanCreditCardEnabled() {
        return this.remoteConfig.a("scanCreditCardEnabled");
    }

    @Override
    public long getPushTimeout() {
        return this.remoteConfig.c("pushTimeout");
    }

    @Override
    public boolean isAllowEndTripIfPaused() {
        return this.remoteConfig.a("allowEndTripIfPaused");
    }

    /**
     * @return subscription IDs for which pay confirmation is skipped
     */
    @Override
    public String getSkipPayConfirmForSubscriptionIds() {
        // Returned raw; the format of the ID list is decided by whoever reads it.
        String value = this.remoteConfig.d("skipPayConfirmForSubscriptionIds");
        Intrinsics.checkExpressionValueIsNotNull((Object) value, "config.getString(\"skipPa…nfirmForSubscriptionIds\")");
        return value;
    }

    @Override
    public double getDefaultLongitude() {
        return this.remoteConfig.b("defaultLongitude");
    }

    @Override
    public boolean isFeedbackReportEnabled() {
        return this.remoteConfig.a("feedbackReportEnabled");
    }

    @Override
    public long getLockTimeout() {
        return this.remoteConfig.c("lockTimeout");
    }

    @Override
    public boolean isFreeDocksEnabled() {
        return this.remoteConfig.a("freeDocksEnabled");
    }

    @Override
    public long getCoefficientPerPercentForNewBike() {
        return this.remoteConfig.c("coefficientPerPercentForNewBike");
    }

    @Override
    public String getFaqLink() {
        String value = this.remoteConfig.d("faqLink");
        Intrinsics.checkExpressionValueIsNotNull((Object) value, "config.getString(\"faqLink\")");
        return value;
    }

    @Override
    public boolean isBookingEnabled() {
        return this.remoteConfig.a("bookingEnabled");
    }

    @Override
    public long getBookingDeltaSeconds() {
        // This key starts with a capital B and is used as written. Keys are case-sensitive, so
        // changing the case names a different parameter.
        return this.remoteConfig.c("BookingDeltaSeconds");
    }

    public FirebaseAppConfig(AnalyticsTracker analyticsTracker) {
        Intrinsics.checkParameterIsNotNull(analyticsTracker, "analytics");
        this.analytics = analyticsTracker;
        this.logger = LoggerFactory.Companion.getLogger(FirebaseAppConfig.class);
        // getInstance returns a shared instance, so the settings and defaults set below apply to
        // every user of it in the process.
        FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull((Object) instance, "FirebaseRemoteConfig.getInstance()");
        this.remoteConfig = instance;
        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        // 12 hours in seconds: 43200.
        settingsBuilder.b(TimeUnit.HOURS.toSeconds(12));
        settingsBuilder.setDeveloperModeEnabled(false);
        this.remoteConfig.a(settingsBuilder.build());
        // Passes the defaults resource named in the class comment before any getter can run.
        this.remoteConfig.a(R.xml.remote_config_default);
    }

    /**
     * Lets the inner subscribe and listener classes reach the private field.
     */
    public static final FirebaseRemoteConfig getRemoteConfig(FirebaseAppConfig firebaseAppConfig) {
        return firebaseAppConfig.remoteConfig;
    }

    public static final Logger getLogger(FirebaseAppConfig firebaseAppConfig) {
        return firebaseAppConfig.logger;
    }

    public final AnalyticsTracker getAnalytics() {
        return this.analytics;
    }

    @Override
    public boolean isNfcEnabled() {
        return this.remoteConfig.a("nfcEnabled");
    }

    @Override
    public boolean isAssistLevelConverted() {
        return this.remoteConfig.a("assistLevelConverted");
    }

    /**
     * @return docking station IDs to hide
     */
    @Override
    public String getHideStationsWithIds() {
        // Returned raw; the format of the ID list is decided by whoever reads it.
        String value = this.remoteConfig.d("hideStationsWithIds");
        Intrinsics.checkExpressionValueIsNotNull((Object) value, "config.getString(\"hideStationsWithIds\")");
        return value;
    }

    @Override
    public boolean isValidationPhoneEnabled() {
        return this.remoteConfig.a("validationPhoneEnabled");
    }

    @Override
    public boolean isAdditionalUserDataEnabled() {
        return this.remoteConfig.a("additionalUserDataEnabled");
    }

    @Override
    public boolean isCockpitEnabled() {
        return this.remoteConfig.a("cockpitEnabled");
    }

    @Override
    public long getMaintenanceModeCheckInterval() {
        // This key is spelled differently from the getter name and is used as written. Search for
        // this exact string when renaming.
        return this.remoteConfig.c("maintenanceModeCkeckInterval");
    }

    @Override
    public boolean isMenuFaqInfoItemEnabled() {
        // This key uses upper-case FAQ, unlike the getter name, and is used as written.
        return this.remoteConfig.a("menuFAQInfoItemEnabled");
    }

    @Override
    public long getBatteryLevelFullFrom() {
        return this.remoteConfig.c("batteryLevelFullFrom");
    }

    @Override
    public long getCoefficientPerPercentForOldBike() {
        return this.remoteConfig.c("coefficientPerPercentForOldBike");
    }

    @Override
    public long getBatteryLevelMiddleFrom() {
        return this.remoteConfig.c("batteryLevelMiddleFrom");
    }

    @Override
    public long getMinBuildRouteDistance() {
        return this.remoteConfig.c("minBuildRouteDistance");
    }

    @Override
    public boolean isMenuTripActivityItemEnabled() {
        return this.remoteConfig.a("menuTripActivityItemEnabled");
    }

    @Override
    public long getShortTripDuration() {
        return this.remoteConfig.c("shortTripDuration");
    }

    @Override
    public long getUndockTimeout() {
        return this.remoteConfig.c("undockTimeout");
    }

    @Override
    public boolean isCheckCreditCardIssueEnabled() {
        return this.remoteConfig.a("checkCreditCardIssueEnabled");
    }

    @Override
    public boolean isMenuMyProfileItemEnabled() {
        return this.remoteConfig.a("menuMyProfileItemEnabled");
    }

    @Override
    public boolean isRecommendedBikeFromBackendEnabled() {
        return this.remoteConfig.a("recommendedBikeFromBackendEnabled");
    }

    @Override
    public boolean isDecimalPriceEnabled() {
        return this.remoteConfig.a("decimalPriceEnabled");
    }

    @Override
    public String getTermsAndConditionsLink() {
        String value = this.remoteConfig.d("termsAndConditionsLink");
        Intrinsics.checkExpressionValueIsNotNull((Object) value, "config.getString(\"termsAndConditionsLink\")");
        return value;
    }

    @Override
    public long getMaxGrabBikeDistance() {
        return this.remoteConfig.c("maxGrabBikeDistance");
    }

    @Override
    public boolean isDeleteAccountEnabled() {
        return this.remoteConfig.a("deleteAccountEnabled");
    }

    @Override
    public boolean isValidationEmailEnabled() {
        return this.remoteConfig.a("validationEmailEnabled");
    }

    @Override
    public boolean isMenuAboutItemEnabled() {
        return this.remoteConfig.a("menuAboutItemEnabled");
    }

    @Override
    public long getCockpitIntervalTime() {
        return this.remoteConfig.c("cockpitIntervalTime");
    }

    @Override
    public boolean isMenuCreateAccountButtonEnabled() {
        return this.remoteConfig.a("menuCreateAccountButtonEnabled");
    }

    @Override
    public String getTabletMainAppMinVersion() {
        String value = this.remoteConfig.d("tabletMainAppMinVersion");
        Intrinsics.checkExpressionValueIsNotNull((Object) value, "config.getString(\"tabletMainAppMinVersion\")");
        return value;
    }

    @Override
    public String getAbout() {
        String value = this.remoteConfig.d("about");
        Intrinsics.checkExpressionValueIsNotNull((Object) value, "config.getString(\"about\")");
        return value;
    }

    /** @return the support phone number as a {@code tel:} URI string */
    @Override
    public String getPhoneNumberSupportUri() {
        // The stored value is appended as it stands, with no trimming or checks.
        return "tel:" + this.remoteConfig.d("phoneNumberSupport");
    }

    @Override
    public long getMaxBuildRouteDistance() {
        return this.remoteConfig.c("maxBuildRouteDistance");
    }

    @Override
    public long getUnlockTimeout() {
        return this.remoteConfig.c("unlockTimeout");
    }
}
