// Stand-in for com.google.maps.android.clustering.ClusterManager of android-maps-utils (see README, "Stand-ins").
// It groups its items by distance on screen at the map's current zoom, hands the groups to its
// renderer (onClustersChanged) to put on the map, re-clusters when the zoom changes and hands marker clicks to its listeners.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {
    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    /** Items closer than this on screen (in dp, each way) join one cluster. */
    private static final double MAX_DISTANCE_DP = 100;

    private final GoogleMap map;
    private final Set<T> items = new LinkedHashSet<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> clusterItemClickListener;
    private float clusteredZoom = Float.NaN;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        if (this.renderer != null && this.renderer != renderer) {
            this.renderer.onClustersChanged(Collections.<Cluster<T>>emptySet());
        }
        this.renderer = renderer;
        cluster();
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void removeItem(T item) {
        items.remove(item);
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
    }

    /** Clusters the items at the map's current zoom and renders the result. */
    public void cluster() {
        clusteredZoom = map.getCameraPosition().zoom;
        renderer.onClustersChanged(computeClusters(clusteredZoom));
    }

    /** Each item not yet taken seeds a cluster of the items within reach of it, in the order added. */
    private Set<Cluster<T>> computeClusters(float zoom) {
        // In world units (the world is 256 dp wide at zoom 0): half the distance each way.
        double reach = MAX_DISTANCE_DP / (256.0 * Math.pow(2, zoom)) / 2;
        List<T> left = new ArrayList<>(items);
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        while (!left.isEmpty()) {
            T seed = left.remove(0);
            double[] center = project(seed.getPosition());
            List<T> members = new ArrayList<>();
            members.add(seed);
            for (int i = 0; i < left.size(); ) {
                double[] p = project(left.get(i).getPosition());
                if (Math.abs(p[0] - center[0]) <= reach && Math.abs(p[1] - center[1]) <= reach) {
                    members.add(left.remove(i));
                } else {
                    i++;
                }
            }
            clusters.add(new StaticCluster<>(seed.getPosition(), members));
        }
        return clusters;
    }

    private static double[] project(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return new double[]{(point.longitude + 180.0) / 360.0, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)};
    }

    /** Re-clusters when the zoom has changed since the last clustering. */
    @Override
    public void onCameraIdle() {
        if (map.getCameraPosition().zoom != clusteredZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        T item = renderer.getClusterItem(marker);
        return item != null && clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(item);
    }

    /** A cluster: its seed's position and its items. Equal when both are. */
    static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng position;
        private final List<T> items;

        StaticCluster(LatLng position, List<T> items) {
            this.position = position;
            this.items = Collections.unmodifiableList(items);
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof StaticCluster)) return false;
            StaticCluster<?> that = (StaticCluster<?>) other;
            return position.equals(that.position) && new LinkedHashSet<>(items).equals(new LinkedHashSet<>(that.items));
        }

        @Override
        public int hashCode() {
            return position.hashCode() * 31 + new LinkedHashSet<>(items).hashCode();
        }

        @Override
        public String toString() {
            return "StaticCluster{position=" + position + ", size=" + items.size() + "}";
        }
    }
}
