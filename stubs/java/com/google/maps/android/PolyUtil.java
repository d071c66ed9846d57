// Stand-in for com.google.maps.android.PolyUtil of android-maps-utils (see README, "Stand-ins").
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolyUtil {
    private PolyUtil() {
    }

    /**
     * Decodes a path in Google's encoded polyline format: each coordinate is the difference to the
     * previous one in 1e-5 degrees, zig-zag signed and written in 5-bit groups (low group first,
     * 0x20 marking that another group follows), each group plus 63 as one character.
     */
    public static List<LatLng> decode(String encoded) {
        List<LatLng> path = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] next = readValue(encoded, index);
            lat += next[0];
            next = readValue(encoded, next[1]);
            lng += next[0];
            index = next[1];
            path.add(new LatLng(lat * 1e-5, lng * 1e-5));
        }
        return path;
    }

    /** Returns {value, index after it}. */
    private static int[] readValue(String encoded, int index) {
        int result = 0;
        int shift = 0;
        int group;
        do {
            if (index >= encoded.length()) {
                throw new IllegalArgumentException("Truncated encoded polyline: " + encoded);
            }
            group = encoded.charAt(index++) - 63;
            result |= (group & 0x1f) << shift;
            shift += 5;
        } while (group >= 0x20);
        int value = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
        return new int[]{value, index};
    }
}
