// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of play-services-maps (see README, "Stand-ins").
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** The image of a marker; here it simply holds the bitmap it was made from. */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
