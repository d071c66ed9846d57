// Stand-in for com.google.android.gms.location.SettingsClient of play-services-location (see README, "Stand-ins").
// It checks the requests against android.location.LocationManager: high accuracy needs the GPS
// provider on, balanced and low power the network or GPS provider. When that isn't so, the task
// fails with a ResolvableApiException whose resolution opens the system's location settings.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class SettingsClient {
    /** LocationSettingsStatusCodes.RESOLUTION_REQUIRED (CommonStatusCodes.RESOLUTION_REQUIRED). */
    private static final int RESOLUTION_REQUIRED = 6;

    private final Context context;
    private final LocationManager locationManager;

    SettingsClient(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The task comes back already complete, whereas the real client's task completes only once
     * Google Play services has answered.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        List<String> serving = new ArrayList<>();
        for (LocationRequest locationRequest : request.requests) {
            if (locationRequest.getPriority() == LocationRequest.PRIORITY_NO_POWER) {
                continue;
            }
            String found = null;
            for (String provider : FusedLocationProviderClient.providersFor(locationManager, locationRequest.getPriority())) {
                boolean required = locationRequest.getPriority() != LocationRequest.PRIORITY_HIGH_ACCURACY
                        || provider.equals(LocationManager.GPS_PROVIDER)
                        || !locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
                if (required && locationManager.isProviderEnabled(provider)) {
                    found = provider;
                    break;
                }
            }
            if (found == null) {
                Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                PendingIntent resolution = PendingIntent.getActivity(context, 0, settings, PendingIntent.FLAG_IMMUTABLE);
                // This resolvable failure is the only one here, and its resolution opens the
                // settings screen rather than the real client's in-place dialog; the real client
                // can also fail with SETTINGS_CHANGE_UNAVAILABLE.
                return Tasks.forException(new ResolvableApiException(
                        new Status(RESOLUTION_REQUIRED, "Location settings don't satisfy " + locationRequest, resolution)));
            }
            if (!serving.contains(found)) {
                serving.add(found);
            }
        }
        return Tasks.forResult(new LocationSettingsResponse(serving));
    }
}
