/*
 * Maps each of four checkbox constants to a fixed checkbox_-prefixed string key that getKey
 * returns unchanged; nothing maps keys back.
 */
package dk.privifen.mobile.analytics;

public enum CheckboxName {
    NEWS_BY_EMAIL("checkbox_newsPerEmail"),
    ACCEPT_T_AND_C("checkbox_acceptTermsAndCond"),
    ACCEPT_PP("checkbox_acceptPrivacyPolicy"),
    SHARE_LOCATION("checkbox_shareLocation");

    private final String key;

    CheckboxName(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }
}
