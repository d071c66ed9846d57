package dk.privifen.mobile.analytics;

public enum MapMarker {
    MARKER_DOCK_STATION("marker_dockStation"),
    /**
     * This key uses the "view_" prefix, not "marker_", although it sits in MapMarker.
     */
    MAP_GUIDER("view_guider");

    private final String key;

    MapMarker(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }

    /** The key under the name some callers read it by (.value in Kotlin). */
    public final String getValue() {
        return key;
    }
}
