// Stand-in for com.google.android.gms.location.FusedLocationProviderClient of play-services-location
// (see README, "Stand-ins"). The real client gets its fixes from the Google Play services app; this
// one registers with android.location.LocationManager (which Robolectric drives) on the providers
// that fit the request's priority and hands each fix on as a LocationResult.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FusedLocationProviderClient {
    /** Registrations by callback, shared by all clients as the real service's are. */
    private static final Map<LocationCallback, LocationListener> LISTENERS =
            Collections.synchronizedMap(new WeakHashMap<LocationCallback, LocationListener>());

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The providers that serve a priority, among those the device has. */
    static List<String> providersFor(LocationManager manager, int priority) {
        List<String> all = manager.getAllProviders();
        List<String> chosen = new ArrayList<>();
        switch (priority) {
            case LocationRequest.PRIORITY_HIGH_ACCURACY:
                if (all.contains(LocationManager.GPS_PROVIDER)) chosen.add(LocationManager.GPS_PROVIDER);
                if (all.contains(LocationManager.NETWORK_PROVIDER)) chosen.add(LocationManager.NETWORK_PROVIDER);
                break;
            case LocationRequest.PRIORITY_NO_POWER:
                if (all.contains(LocationManager.PASSIVE_PROVIDER)) chosen.add(LocationManager.PASSIVE_PROVIDER);
                break;
            default:
                if (all.contains(LocationManager.NETWORK_PROVIDER)) {
                    chosen.add(LocationManager.NETWORK_PROVIDER);
                } else if (all.contains(LocationManager.GPS_PROVIDER)) {
                    chosen.add(LocationManager.GPS_PROVIDER);
                }
        }
        return chosen;
    }

    /**
     * Fixes come to the callback on the looper's thread (the calling thread's when null), no more
     * often than the request's fastest interval. A second request with the same callback replaces
     * the first. Fails (SecurityException) without a location permission.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        Looper target = looper != null ? looper : Looper.myLooper();
        if (target == null) {
            throw new IllegalStateException("requestLocationUpdates needs a Looper on this thread");
        }
        removeLocationUpdates(callback);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        try {
            for (String provider : providersFor(locationManager, request.getPriority())) {
                locationManager.requestLocationUpdates(provider, request.getFastestInterval(), 0f, listener, target);
            }
        } catch (SecurityException e) {
            locationManager.removeUpdates(listener);
            return Tasks.forException(e);
        }
        LISTENERS.put(callback, listener);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = LISTENERS.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
