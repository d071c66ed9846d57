package dk.privifen.mobile.config;

import io.reactivex.Single;

/**
 * Read-only access to remotely configured feature flags and values.
 */
public interface AppConfig {
    /**
     * The Firebase implementation reads each value afresh on every call, so a value read before
     * fetchConfig succeeds may differ from one read after.
     */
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

    String getPhoneNumberSupportUri();

    boolean isCockpitEnabled();

    /**
     * Returned as one raw string; turning it into separate IDs is left to the caller.
     */
    String getHideStationsWithIds();

    String getSkipPayConfirmForSubscriptionIds();

    /**
     * Fetches the latest configuration values.
     *
     * @return a Single that succeeds once the values are fetched
     */
    Single<Object> fetchConfig();
}
