/*
 * Backs AppConfig with Firebase Remote Config. Each getter reads one key from the shared
 * FirebaseRemoteConfig instance at call time, so values change once a fetch is activated, without
 * rebuilding this object. The constructor takes the process-wide instance, sets a 12-hour minimum
 * fetch interval and registers in-app defaults from an XML resource, without waiting for those
 * calls to finish. fetchConfig wraps fetchAndActivate in an RxJava Single, logs the outcome and
 * reports the fetch duration to the analytics tracker. The static accessors hand the config
 * instance and logger to the anonymous listeners inside fetchConfig.
 */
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
    /**
     * Used only to record how long a successful fetch took.
     */
    private final AnalyticsTracker analytics;
    private final Logger logger;
    /**
     * Assigned once in the constructor; every getter reads through it, so all of them see the same
     * activated values.
     */
    private FirebaseRemoteConfig remoteConfig;

    @Override
    public boolean isSystemMessageNotificationEnabled() {
        // Remote Config's getBoolean falls back to the XML default, and to false when the key is
        // in neither the fetched values nor the defaults.
        return this.remoteConfig.getBoolean("systemMessageNotificationEnabled");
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
        // Single.create is lazy: nothing is fetched until subscription, and each new subscriber
        // starts its own fetchAndActivate.
        Single<Object> single = Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public final void subscribe(SingleEmitter<Object> emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                // The time is taken when subscribe runs. The elapsed value therefore covers only
                // fetch plus activate; for example, a start at 1000 and completion at 1350 reports
                // 350 ms.
                long start = System.currentTimeMillis();
                // The task's Boolean result, which says whether new values were activated, is
                // ignored. Only isSuccessful decides between success and error.
                FirebaseAppConfig.getRemoteConfig(FirebaseAppConfig.this).fetchAndActivate()
                        .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                            @Override
                            public final void onComplete(Task<Boolean> task) {
                                Intrinsics.checkParameterIsNotNull(task, "task");
                                if (task.isSuccessful()) {
                                    long elapsedTime = System.currentTimeMillis() - start;
                                    FirebaseAppConfig.getLogger(FirebaseAppConfig.this).debug("config is successfully fetched and applied in " + elapsedTime + " ms", new Object[0]);
                                    FirebaseAppConfig.this.getAnalytics().setConfigFetchTime(elapsedTime);
                                    // The emitted value carries no data; subscribers only use the
                                    // fact that the fetch completed.
                                    emitter.onSuccess("");
                                } else {
                                    FirebaseAppConfig.getLogger(FirebaseAppConfig.this).warn("config is not fetched");
                                    Exception exception = task.getException();
                                    // A failed Task can still return a null exception, so a
                                    // RuntimeException is substituted to keep onError from getting
                                    // null.
                                    emitter.onError(exception == null ? new RuntimeException("Unexpected error") : exception);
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
        return this.remoteConfig.getBoolean("reachableAreaEnabled");
    }

    @Override
    public double getDefaultLatitude() {
        return this.remoteConfig.getDouble("defaultLatitude");
    }

    @Override
    public boolean isScanCreditCardEnabled() {
        return this.remoteConfig.getBoolean("scanCreditCardEnabled");
    }

    @Override
    public long getPushTimeout() {
        // Timeouts, intervals and distances come back as getLong values in whatever unit is
        // stored; nothing is converted here. A key found in neither source reads as 0.
        return this.remoteConfig.getLong("pushTimeout");
    }

    @Override
    public boolean isAllowEndTripIfPaused() {
        return this.remoteConfig.getBoolean("allowEndTripIfPaused");
    }

    /**
     * @return subscription IDs for which pay confirmation is skipped
     */
    @Override
    public String getSkipPayConfirmForSubscriptionIds() {
        // The stored string is returned as is, without trimming or splitting.
        String value = this.remoteConfig.getString("skipPayConfirmForSubscriptionIds");
        Intrinsics.checkExpressionValueIsNotNull((Object) value, "config.getString(\"skipPa…nfirmForSubscriptionIds\")");
        return value;
    }

    @Override
    public double getDefaultLongitude() {
        return this.remoteConfig.getDouble("defaultLongitude");
    }

    @Override
    public boolean isFeedbackReportEnabled() {
        return this.remoteConfig.getBoolean("feedbackReportEnabled");
    }

    @Override
    public long getLockTimeout() {
        return this.remoteConfig.getLong("lockTimeout");
    }

    @Override
    public boolean isFreeDocksEnabled() {
        return this.remoteConfig.getBoolean("freeDocksEnabled");
    }

    @Override
    public long getCoefficientPerPercentForNewBike() {
        return this.remoteConfig.getLong("coefficientPerPercentForNewBike");
    }

    @Override
    public String getFaqLink() {
        String value = this.remoteConfig.getString("faqLink");
        Intrinsics.checkExpressionValueIsNotNull((Object) value, "config.getString(\"faqLink\")");
        return value;
    }

    @Override
    public boolean isBookingEnabled() {
        return this.remoteConfig.getBoolean("bookingEnabled");
    }

    @Override
    public long getBookingDeltaSeconds() {
        // Remote Config keys are case sensitive, and this one begins with an upper-case B. The
        // template, the defaults XML and this string must match exactly, or the value falls back
        // to 0.
        return this.remoteConfig.getLong("BookingDeltaSeconds");
    }

    /**
     * The analytics tracker is the only dependency passed in; the Remote Config instance is the
     * process-wide singleton, so other instances of this class share its state.
     */
    public FirebaseAppConfig(AnalyticsTracker analyticsTracker) {
        Intrinsics.checkParameterIsNotNull(analyticsTracker, "analytics");
        this.analytics = analyticsTracker;
        this.logger = LoggerFactory.Companion.getLogger(FirebaseAppConfig.class);
        FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull((Object) instance, "FirebaseRemoteConfig.getInstance()");
        this.remoteConfig = instance;
        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        // TimeUnit turns 12 hours into 43200 seconds. A fetch within that time of the last
        // successful fetch is served from Firebase's cache instead of the backend.
        settingsBuilder.setMinimumFetchIntervalInSeconds(TimeUnit.HOURS.toSeconds(12));
        settingsBuilder.setDeveloperModeEnabled(false);
        // Both this call and the next return Tasks that are never awaited, so the constructor can
        // finish before the settings and defaults are in place.
        this.remoteConfig.setConfigSettingsAsync(settingsBuilder.build());
        // The XML defaults answer every getter until a fetch activates server values, and also
        // cover keys the server does not send.
        this.remoteConfig.setDefaultsAsync(R.xml.remote_config_default);
    }

    /**
     * Lets the anonymous listeners in fetchConfig reach the private field through the outer
     * instance.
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
        return this.remoteConfig.getBoolean("nfcEnabled");
    }

    @Override
    public boolean isAssistLevelConverted() {
        return this.remoteConfig.getBoolean("assistLevelConverted");
    }

    /**
     * @return docking station IDs to hide
     */
    @Override
    public String getHideStationsWithIds() {
        String value = this.remoteConfig.getString("hideStationsWithIds");
        Intrinsics.checkExpressionValueIsNotNull((Object) value, "config.getString(\"hideStationsWithIds\")");
        return value;
    }

    @Override
    public boolean isValidationPhoneEnabled() {
        return this.remoteConfig.getBoolean("validationPhoneEnabled");
    }

    @Override
    public boolean isAdditionalUserDataEnabled() {
        return this.remoteConfig.getBoolean("additionalUserDataEnabled");
    }

    @Override
    public boolean isCockpitEnabled() {
        return this.remoteConfig.getBoolean("cockpitEnabled");
    }

    @Override
    public long getMaintenanceModeCheckInterval() {
        // The key must match the template character for character, as it stands here; any other
        // spelling reads the default.
        return this.remoteConfig.getLong("maintenanceModeCkeckInterval");
    }

    @Override
    public boolean isMenuFaqInfoItemEnabled() {
        return this.remoteConfig.getBoolean("menuFAQInfoItemEnabled");
    }

    @Override
    public long getBatteryLevelFullFrom() {
        return this.remoteConfig.getLong("batteryLevelFullFrom");
    }

    @Override
    public long getCoefficientPerPercentForOldBike() {
        return this.remoteConfig.getLong("coefficientPerPercentForOldBike");
    }

    @Override
    public long getBatteryLevelMiddleFrom() {
        return this.remoteConfig.getLong("batteryLevelMiddleFrom");
    }

    @Override
    public long getMinBuildRouteDistance() {
        return this.remoteConfig.getLong("minBuildRouteDistance");
    }

    @Override
    public boolean isMenuTripActivityItemEnabled() {
        return this.remoteConfig.getBoolean("menuTripActivityItemEnabled");
    }

    @Override
    public long getShortTripDuration() {
        return this.remoteConfig.getLong("shortTripDuration");
    }

    @Override
    public long getUndockTimeout() {
        return this.remoteConfig.getLong("undockTimeout");
    }

    @Override
    public boolean isCheckCreditCardIssueEnabled() {
        return this.remoteConfig.getBoolean("checkCreditCardIssueEnabled");
    }

    @Override
    public boolean isMenuMyProfileItemEnabled() {
        return this.remoteConfig.getBoolean("menuMyProfileItemEnabled");
    }

    @Override
    public boolean isRecommendedBikeFromBackendEnabled() {
        return this.remoteConfig.getBoolean("recommendedBikeFromBackendEnabled");
    }

    @Override
    public boolean isDecimalPriceEnabled() {
        return this.remoteConfig.getBoolean("decimalPriceEnabled");
    }

    @Override
    public String getTermsAndConditionsLink() {
        String value = this.remoteConfig.getString("termsAndConditionsLink");
        Intrinsics.checkExpressionValueIsNotNull((Object) value, "config.getString(\"termsAndConditionsLink\")");
        return value;
    }

    @Override
    public long getMaxGrabBikeDistance() {
        return this.remoteConfig.getLong("maxGrabBikeDistance");
    }

    @Override
    public boolean isDeleteAccountEnabled() {
        return this.remoteConfig.getBoolean("deleteAccountEnabled");
    }

    @Override
    public boolean isValidationEmailEnabled() {
        return this.remoteConfig.getBoolean("validationEmailEnabled");
    }

    @Override
    public boolean isMenuAboutItemEnabled() {
        return this.remoteConfig.getBoolean("menuAboutItemEnabled");
    }

    @Override
    public long getCockpitIntervalTime() {
        return this.remoteConfig.getLong("cockpitIntervalTime");
    }

    @Override
    public boolean isMenuCreateAccountButtonEnabled() {
        return this.remoteConfig.getBoolean("menuCreateAccountButtonEnabled");
    }

    @Override
    public String getTabletMainAppMinVersion() {
        String value = this.remoteConfig.getString("tabletMainAppMinVersion");
        Intrinsics.checkExpressionValueIsNotNull((Object) value, "config.getString(\"tabletMainAppMinVersion\")");
        return value;
    }

    @Override
    public String getAbout() {
        String value = this.remoteConfig.getString("about");
        Intrinsics.checkExpressionValueIsNotNull((Object) value, "config.getString(\"about\")");
        return value;
    }

    /** @return the support phone number as a {@code tel:} URI string */
    @Override
    public String getPhoneNumberSupportUri() {
        // The prefix is always added, even if the stored number is empty or already carries a
        // scheme.
        return "tel:" + this.remoteConfig.getString("phoneNumberSupport");
    }

    @Override
    public long getMaxBuildRouteDistance() {
        return this.remoteConfig.getLong("maxBuildRouteDistance");
    }

    @Override
    public long getUnlockTimeout() {
        return this.remoteConfig.getLong("unlockTimeout");
    }

    @Override
    public boolean isPaymentEnabled() {
        return this.remoteConfig.getBoolean("paymentEnabled");
    }

    @Override
    public boolean isCardFlowEnabled() {
        return this.remoteConfig.getBoolean("cardFlowEnabled");
    }

    @Override
    public boolean isPersonalDataVisible() {
        return this.remoteConfig.getBoolean("personalDataVisible");
    }

    @Override
    public boolean isNotificationSettingsVisible() {
        return this.remoteConfig.getBoolean("notificationSettingsVisible");
    }

    @Override
    public long getBleRange() {
        return this.remoteConfig.getLong("bleRange");
    }

    @Override
    public long getDefaultRange() {
        return this.remoteConfig.getLong("defaultRange");
    }
}
