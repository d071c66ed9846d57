// Stand-in for com.google.maps.android.clustering.ClusterItem of android-maps-utils (see README, "Stand-ins").
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
