package standins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationStandInTest {

    private static Location fix(double lat, double lng, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        return location;
    }

    @Test
    public void fixesOfLocationManagerReachTheCallbackUntilRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(app);
        LocationRequest request = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(0).setFastestInterval(0);
        final List<Location> received = new ArrayList<>();
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                received.add(result.getLastLocation());
            }
        };
        Task<Void> task = client.requestLocationUpdates(request, callback, Looper.getMainLooper());
        assertTrue(task.isSuccessful());

        shadowOf(manager).simulateLocation(fix(55.67, 12.56, 1000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(55.67, received.get(0).getLatitude(), 0);

        client.removeLocationUpdates(callback);
        shadowOf(manager).simulateLocation(fix(55.68, 12.57, 2000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void settingsCheckFailsResolvablyWhileGpsIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                .addLocationRequest(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)).build();

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Task<LocationSettingsResponse> on = LocationServices.getSettingsClient(app).checkLocationSettings(request);
        assertTrue(on.isSuccessful());

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Task<LocationSettingsResponse> off = LocationServices.getSettingsClient(app).checkLocationSettings(request);
        assertTrue(off.getException() instanceof ResolvableApiException);
        assertEquals(6, ((ResolvableApiException) off.getException()).getStatusCode());
    }
}
