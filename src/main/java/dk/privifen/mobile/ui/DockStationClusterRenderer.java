/*
 * Draws dock-station items on a Google Map through the maps utility clustering renderer, picking
 * icons from MapMarkers by bike count. Groups of more than three items become one cluster marker
 * whose icon shows the summed bike count; smaller groups show one station marker per item. On
 * every clustering change, the new cluster set is copied into renderedClusters before the listener
 * is told, so isInLargeCluster answers against the latest grouping. An optional
 * ClusterClickListener hears about each updated item marker and each clustering change.
 */
package dk.privifen.mobile.ui;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import dk.privifen.mobile.feature.map.MapMarkers;
import dk.privifen.mobile.model.DockStationCluster;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class DockStationClusterRenderer extends com.google.maps.android.clustering.view.DefaultClusterRenderer<DockStationCluster> {
    private ClusterClickListener clickListener;
    private final Context context;
    /**
     * Latest clusters passed to onClustersChanged. The set is replaced wholesale on each change
     * and searched by isInLargeCluster.
     */
    private final Set<com.google.maps.android.clustering.Cluster<DockStationCluster>> renderedClusters;
    // Clusters with more items than this are rendered as a cluster marker.
    private static final int LARGE_CLUSTER_CUTOFF = 3;

    static {
        new Companion(null);
    }

    /**
     * Set through setOnClusterClickListener. onClusterItemRendered fires from onClusterItemUpdated
     * and onClustersChanged from the renderer's own onClustersChanged; neither fires while no
     * listener is set.
     */
    public interface ClusterClickListener {
        void onClusterItemRendered(DockStationCluster dockStationCluster, Marker marker);

        void onClustersChanged();
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public DockStationClusterRenderer(com.google.maps.android.clustering.ClusterManager<DockStationCluster> clusterManager, GoogleMap map, Context context) {
        // The base renderer receives context, map and manager before the null checks, because the
        // super call must come first in a constructor.
        super(context, map, clusterManager);
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(clusterManager, "clusterManager");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(map, "map");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        this.renderedClusters = new LinkedHashSet();
    }

    @Override
    protected void onBeforeClusterRendered(com.google.maps.android.clustering.Cluster<DockStationCluster> cluster, MarkerOptions markerOptions) {
        // Sums getBikesCount over the cluster's items to pick the icon. For example, items with 2,
        // 0, 5 and 1 bikes give 8. A null item collection leaves the sum at 0.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(cluster, "cluster");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(markerOptions, "markerOptions");
        MapMarkers.MarkerBitmaps markerBitmaps = MapMarkers.factory;
        Context context = this.context;
        Iterable<DockStationCluster> items = cluster.getItems();
        int bikesCount = 0;
        if (items != null) {
            for (DockStationCluster dockStationCluster : items) {
                bikesCount += dockStationCluster.getBikesCount();
            }
        }
        markerOptions.icon(markerBitmaps.clusterIcon(context, bikesCount));
    }

    @Override
    protected void onClusterUpdated(com.google.maps.android.clustering.Cluster<DockStationCluster> cluster, Marker marker) {
        // Repeats the sum from onBeforeClusterRendered on an existing marker, so a reused cluster
        // marker's icon follows changed bike counts.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(cluster, "cluster");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(marker, "marker");
        MapMarkers.MarkerBitmaps markerBitmaps = MapMarkers.factory;
        Context context = this.context;
        Iterable<DockStationCluster> items = cluster.getItems();
        int bikesCount = 0;
        if (items != null) {
            for (DockStationCluster dockStationCluster : items) {
                bikesCount += dockStationCluster.getBikesCount();
            }
        }
        marker.setIcon(markerBitmaps.clusterIcon(context, bikesCount));
    }

    @Override
    protected boolean shouldRenderAsCluster(com.google.maps.android.clustering.Cluster<DockStationCluster> cluster) {
        // With the cutoff of 3, a cluster of 4 or more items is drawn as one marker and 3 or fewer
        // are drawn item by item. isInLargeCluster uses the same cutoff, so its answer matches
        // what is drawn.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(cluster, "cluster");
        return cluster.getSize() > LARGE_CLUSTER_CUTOFF;
    }

    @Override
    protected void onClusterItemUpdated(DockStationCluster dockStationCluster, Marker marker) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(dockStationCluster, "clusterItem");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(marker, "marker");
        // The base class refreshes the marker first; only then does the listener, if any, get the
        // item and its marker.
        super.onClusterItemUpdated(dockStationCluster, marker);
        ClusterClickListener clusterClickListener = this.clickListener;
        if (clusterClickListener != null) {
            clusterClickListener.onClusterItemRendered(dockStationCluster, marker);
        }
    }

    public final void setOnClusterClickListener(ClusterClickListener clusterClickListener) {
        this.clickListener = clusterClickListener;
    }

    @Override
    protected void onBeforeClusterItemRendered(DockStationCluster dockStationCluster, MarkerOptions markerOptions) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(dockStationCluster, "item");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(markerOptions, "markerOptions");
        // A standalone station marker shows that station's own bike count, not a sum.
        markerOptions.icon(MapMarkers.factory.stationIcon(this.context, dockStationCluster.getBikesCount()));
    }

    @Override
    public void onClustersChanged(Set<? extends com.google.maps.android.clustering.Cluster<DockStationCluster>> set) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(set, "clusters");
        // The copy is made before the listener is notified, so a listener that calls
        // isInLargeCluster sees the new grouping. The base handling runs last.
        this.renderedClusters.clear();
        this.renderedClusters.addAll(set);
        ClusterClickListener clusterClickListener = this.clickListener;
        if (clusterClickListener != null) {
            clusterClickListener.onClustersChanged();
        }
        super.onClustersChanged(set);
    }

    // The item's own marker is hidden inside a cluster marker (see isInLargeCluster).
    public final boolean isClustered(DockStationCluster item) {
        return isInLargeCluster(item);
    }

    // True when the item belongs to a rendered cluster bigger than the cutoff.
    public final boolean isInLargeCluster(DockStationCluster dockStationCluster) {
        Collection<DockStationCluster> items;
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(dockStationCluster, "item");
        // Scans clusters in set order and stops at the first cluster holding an item equal to the
        // argument. The answer depends only on that cluster's size; later clusters are never
        // checked. An item found in no cluster gives false.
        Iterator<com.google.maps.android.clustering.Cluster<DockStationCluster>> it = this.renderedClusters.iterator();
        while (true) {
            boolean z = false;
            if (!it.hasNext()) {
                return false;
            }
            com.google.maps.android.clustering.Cluster<DockStationCluster> cluster = it.next();
            if (cluster != null && (items = cluster.getItems()) != null) {
                DockStationCluster found = null;
                Iterator<DockStationCluster> it2 = items.iterator();
                while (it2.hasNext()) {
                    DockStationCluster next = it2.next();
                    if (kotlin.jvm.internal.Intrinsics.areEqual(next, dockStationCluster)) {
                        found = next;
                        break;
                    }
                }
                if (found != null) {
                    // For example, a 4-item cluster gives true and a 3-item cluster gives false,
                    // matching shouldRenderAsCluster.
                    if (items.size() > LARGE_CLUSTER_CUTOFF) {
                        z = true;
                    }
                    return z;
                }
            }
        }
    }
}
