/*
 * A single-constant enum that gives the zone type OUTSIDE the string key "outside".
 */
package dk.privifen.mobile.analytics;

public enum ZoneType {
    OUTSIDE("outside");

    private final String key;

    ZoneType(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }
}
