/*
 * Maps three toggle constants to fixed toggle_-prefixed keys; the package numbers appear verbatim
 * in the keys, so PREPAID_PACKAGE_600 gives toggle_min_600.
 */
package dk.privifen.mobile.analytics;

public enum RechargeToggle {
    AUTO_RECHARGE("toggle_autorecharge"),
    PREPAID_PACKAGE_600("toggle_min_600"),
    PREPAID_PACKAGE_1200("toggle_min_1200");

    private final String key;

    RechargeToggle(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }
}
