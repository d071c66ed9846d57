/*
 * Map cluster item for one dock station: it implements the ClusterItem contract with a position,
 * title and snippet, and also carries the station id and the bike count. The title and snippet
 * must be non-null.
 */
package dk.privifen.mobile.model;

import com.google.android.gms.maps.model.LatLng;

import com.google.maps.android.clustering.ClusterItem;

import kotlin.jvm.internal.Intrinsics;

public final class DockStationCluster implements ClusterItem {
    private final double lng;
    private final int bikesCount;
    private final int dockStationId;
    private final double lat;
    private final String snippet;
    private final String title;

    public DockStationCluster(double lat, double lng, String title, String snippet, int bikesCount, int dockStationId) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(snippet, "snippet");

        this.lat = lat;
        this.lng = lng;
        this.title = title;
        this.snippet = snippet;
        this.bikesCount = bikesCount;
        this.dockStationId = dockStationId;
    }

    @Override
    public LatLng getPosition() {
        // Builds a new LatLng on each call from the stored coordinates; the object itself holds no
        // LatLng.
        return new LatLng(this.lat, this.lng);
    }

    public final int getBikesCount() {
        return this.bikesCount;
    }

    public final int getDockStationId() {
        return this.dockStationId;
    }

    @Override
    public String getSnippet() {
        return this.snippet;
    }

    @Override
    public String getTitle() {
        return this.title;
    }
}
