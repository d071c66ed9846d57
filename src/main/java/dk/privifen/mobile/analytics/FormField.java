/*
 * A single-constant enum that ties the form field EMAIL to its string key "email".
 */
package dk.privifen.mobile.analytics;

public enum FormField {
    EMAIL("email");

    private final String key;

    FormField(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }
}
