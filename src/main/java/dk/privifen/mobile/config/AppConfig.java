/*
 * Declares the app's read-only set of remotely tuned switches, numbers and strings, plus a fetch
 * call that refreshes them. Implementations supply the abstract getters; FirebaseAppConfig in this
 * document reads each one from a Firebase Remote Config key at call time. The default methods are
 * second names that forward to an abstract getter, so overriding the abstract getter changes both
 * names at once. Getters return whatever value is current when called; they do not wait for
 * fetchConfig to finish.
 */
package dk.privifen.mobile.config;

import io.reactivex.Single;

/**
 * Read-only access to remotely configured feature flags and values.
 */
public interface AppConfig {
    boolean isBookingEnabled();

    long getBookingDeltaSeconds();

    String getAbout();

    boolean isDecimalPriceEnabled();

    String getFaqLink();

    double getDefaultLatitude();

    double getDefaultLongitude();

    boolean isScanCreditCardEnabled();

    boolean isValidationEmailEnabled();

    boolean isValidationPhoneEnabled();

    boolean isMenuAboutItemEnabled();

    boolean isMenuTripActivityItemEnabled();

    boolean isMenuFaqInfoItemEnabled();

    boolean isMenuCreateAccountButtonEnabled();

    boolean isMenuMyProfileItemEnabled();

    boolean isNfcEnabled();

    boolean isSystemMessageNotificationEnabled();

    boolean isFeedbackReportEnabled();

    boolean isReachableAreaEnabled();

    boolean isFreeDocksEnabled();

    boolean isRecommendedBikeFromBackendEnabled();

    boolean isAdditionalUserDataEnabled();

    boolean isDeleteAccountEnabled();

    boolean isAllowEndTripIfPaused();

    boolean isAssistLevelConverted();

    long getCoefficientPerPercentForNewBike();

    long getCoefficientPerPercentForOldBike();

    long getMaxGrabBikeDistance();

    long getPushTimeout();

    long getUndockTimeout();

    long getLockTimeout();

    long getUnlockTimeout();

    long getMaintenanceModeCheckInterval();

    long getCockpitIntervalTime();

    long getBatteryLevelFullFrom();

    long getBatteryLevelMiddleFrom();

    long getShortTripDuration();

    long getMinBuildRouteDistance();

    long getMaxBuildRouteDistance();

    boolean isCheckCreditCardIssueEnabled();

    String getTermsAndConditionsLink();

    String getTabletMainAppMinVersion();

    /**
     * FirebaseAppConfig builds this value by putting "tel:" in front of the stored number, so
     * supportPhoneUri also returns the prefixed form.
     */
    String getPhoneNumberSupportUri();

    boolean isCockpitEnabled();

    /**
     * Returned as one raw string; any splitting into separate station ids is left to the caller.
     */
    String getHideStationsWithIds();

    /**
     * Like getHideStationsWithIds, this is a single unsplit string.
     */
    String getSkipPayConfirmForSubscriptionIds();

    boolean isPaymentEnabled();

    boolean isCardFlowEnabled();

    boolean isPersonalDataVisible();

    boolean isNotificationSettingsVisible();

    /**
     * Full-battery range of a bike that supports BLE commands; the reachable area scales it by
     * the battery left.
     */
    long getBleRange();

    /** Full-battery range of any other bike. */
    long getDefaultRange();

    // The names callers use for the getters above; each reads the same value.

    default boolean isEmailValidationEnabled() {
        return isValidationEmailEnabled();
    }

    default boolean isPhoneValidationEnabled() {
        return isValidationPhoneEnabled();
    }

    default boolean isCardScanEnabled() {
        return isScanCreditCardEnabled();
    }

    default boolean showFreeDocks() {
        return isFreeDocksEnabled();
    }

    default String supportPhoneUri() {
        return getPhoneNumberSupportUri();
    }

    /**
     * Returns getShortTripDuration unchanged; no unit conversion happens despite the "Seconds" in
     * the name.
     */
    default long getShortTripSeconds() {
        return getShortTripDuration();
    }

    /**
     * Forwards to the maintenance-mode check interval with no conversion, so the "Millis" unit
     * holds only if the stored value is in milliseconds.
     */
    default long getPingIntervalMillis() {
        return getMaintenanceModeCheckInterval();
    }

    default long cockpitRefreshInterval() {
        return getCockpitIntervalTime();
    }

    default boolean isAssistLevelLocalized() {
        return isAssistLevelConverted();
    }

    /**
     * getTermsUrl, getTermsLink and getLinkUrl all return the same terms-and-conditions link.
     */
    default String getTermsUrl() {
        return getTermsAndConditionsLink();
    }

    default String getTermsLink() {
        return getTermsAndConditionsLink();
    }

    default String getLinkUrl() {
        return getTermsAndConditionsLink();
    }

    /**
     * Returns getAbout unchanged; no JSON parsing or checking happens here.
     */
    default String getAboutJson() {
        return getAbout();
    }

    default boolean isFeedbackEnabled() {
        return isFeedbackReportEnabled();
    }

    default boolean isAdditionalDataNeeded() {
        return isAdditionalUserDataEnabled();
    }

    default boolean isSystemPushEnabled() {
        return isSystemMessageNotificationEnabled();
    }

    /**
     * Fetches the latest configuration values.
     *
     * @return a Single that succeeds once the values are fetched
     */
    Single<Object> fetchConfig();
}
