// Stand-in for com.google.maps.android.clustering.view.DefaultClusterRenderer of android-maps-utils
// (see README, "Stand-ins"). onClustersChanged puts the clusters on the map right away (the real
// one does it in the background, animated): a cluster that shouldRenderAsCluster gets one marker,
// any other one a marker per item. Markers of unchanged clusters and items are kept and updated,
// the others removed.
package com.google.maps.android.clustering.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {
    /** Clusters of at least this many items are shown as one marker. */
    private static final int MIN_CLUSTER_SIZE = 4;

    private final GoogleMap map;
    private final float density;
    private Map<T, Marker> itemMarkers = new HashMap<>();
    private Map<Cluster<T>, Marker> clusterMarkers = new HashMap<>();
    private final Map<Marker, T> markerItems = new HashMap<>();
    private final Map<Marker, Cluster<T>> markerClusters = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        Map<T, Marker> oldItems = itemMarkers;
        Map<Cluster<T>, Marker> oldClusters = clusterMarkers;
        itemMarkers = new HashMap<>();
        clusterMarkers = new HashMap<>();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                Marker marker = oldClusters.remove(cluster);
                if (marker != null) {
                    onClusterUpdated(cluster, marker);
                } else {
                    MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                    onBeforeClusterRendered(cluster, options);
                    marker = map.addMarker(options);
                    markerClusters.put(marker, cluster);
                }
                clusterMarkers.put(cluster, marker);
            } else {
                for (T item : cluster.getItems()) {
                    Marker marker = oldItems.remove(item);
                    if (marker != null) {
                        onClusterItemUpdated(item, marker);
                    } else {
                        // The item's title and snippet go on before the hook, which a renderer
                        // overrides to set the icon.
                        MarkerOptions options = new MarkerOptions().position(item.getPosition())
                                .title(item.getTitle()).snippet(item.getSnippet());
                        onBeforeClusterItemRendered(item, options);
                        marker = map.addMarker(options);
                        markerItems.put(marker, item);
                    }
                    itemMarkers.put(item, marker);
                }
            }
        }
        for (Marker stale : oldItems.values()) {
            markerItems.remove(stale);
            stale.remove();
        }
        for (Marker stale : oldClusters.values()) {
            markerClusters.remove(stale);
            stale.remove();
        }
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= MIN_CLUSTER_SIZE;
    }

    /** Called with a new item marker's options, which already hold the item's title and snippet. */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /** Brings a kept item marker in line with the item's title, snippet and position. */
    protected void onClusterItemUpdated(T item, Marker marker) {
        if (item.getTitle() != null && !item.getTitle().equals(marker.getTitle())) {
            marker.setTitle(item.getTitle());
        }
        if (item.getSnippet() != null && !item.getSnippet().equals(marker.getSnippet())) {
            marker.setSnippet(item.getSnippet());
        }
        if (!item.getPosition().equals(marker.getPosition())) {
            marker.setPosition(item.getPosition());
        }
    }

    /** Gives a new cluster marker a round icon with the cluster's size. */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        markerOptions.icon(sizeIcon(cluster.getSize()));
    }

    protected void onClusterUpdated(Cluster<T> cluster, Marker marker) {
        marker.setIcon(sizeIcon(cluster.getSize()));
    }

    private BitmapDescriptor sizeIcon(int size) {
        int diameter = Math.round(40 * density);
        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0x00, 0x99, 0xcc));
        canvas.drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(size), diameter / 2f, diameter / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public Marker getMarker(T item) {
        return itemMarkers.get(item);
    }

    public Marker getMarker(Cluster<T> cluster) {
        return clusterMarkers.get(cluster);
    }

    public T getClusterItem(Marker marker) {
        return markerItems.get(marker);
    }

    public Cluster<T> getCluster(Marker marker) {
        return markerClusters.get(marker);
    }
}
