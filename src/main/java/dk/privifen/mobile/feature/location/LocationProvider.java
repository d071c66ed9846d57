/*
 * Wraps the fused location provider in RxJava Observables and offers two ways to get locations: a
 * one-shot fix and a continuous stream. Both use the single high-accuracy request built in the
 * constructor. Every result from either path is stored in lastLocation, which getLastLocation
 * returns. requestLocationUpdates keeps its client and callback in fields so that
 * stopLocationUpdates can unregister them later. stopLocationUpdates does nothing until updates
 * have been requested once.
 */
package dk.privifen.mobile.feature.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.concurrent.TimeUnit;

public final class LocationProvider {

    private final Logger logger = LoggerFactory.Companion.getLogger(LocationProvider.class);

    private final LocationRequest locationRequest;
    /**
     * Written from the location callbacks, which run on the main looper. It stays null until the
     * first result arrives.
     */
    private Location lastLocation;

    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;

    public LocationProvider() {
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Both intervals are 20000 ms, so updates aim for one every 20 s and are not delivered
        // faster than that.
        locationRequest.setInterval(20000L);
        locationRequest.setFastestInterval(20000L);
    }

    public final LocationRequest getLocationRequest() {
        return locationRequest;
    }

    /**
     * Lint's permission check is suppressed here, so the caller must hold location permission
     * before subscribing, or the provider client rejects the request.
     */
    @SuppressLint("MissingPermission")
    public final Observable<Location> requestLocation(final Context context) {
        final FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);

        // Nothing is registered until subscription, and each subscription registers its own
        // callback. If no result arrives within 22000 ms, the timeout below ends the stream with a
        // TimeoutException. The callback itself is removed only at 24000 ms, 2 s later.
        return Observable.create(new ObservableOnSubscribe<Location>() {
            @Override
            public void subscribe(final ObservableEmitter<Location> emitter) {
                final LocationCallback callback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult result) {
                        logger.log("result: " + result, new Object[0]);
                        Location location = result.getLastLocation();
                        lastLocation = location;
                        emitter.onNext(location);
                        // Completing after the first result makes this a one-shot fix. Results
                        // that arrive before removal go to an already completed emitter, which
                        // ignores them.
                        emitter.onComplete();
                    }
                };
                // Passing the main looper makes the callbacks run on the UI thread.
                client.requestLocationUpdates(locationRequest, callback, context.getMainLooper());
                // Unregisters the one-shot callback after a delay.
                Observable.just(true)
                        .delay(24000L, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .map(new io.reactivex.functions.Function<Boolean, com.google.android.gms.tasks.Task>() {
                            @Override
                            public com.google.android.gms.tasks.Task apply(Boolean value) {
                                // The returned Task is only passed through map and is not
                                // observed.
                                return client.removeLocationUpdates(callback);
                            }
                        }).subscribe();
            }
        }).timeout(22000L, TimeUnit.MILLISECONDS);
    }

    public final Location getLastLocation() {
        // Returns null until any location has been received.
        return lastLocation != null ? lastLocation : null;
    }

    @SuppressLint("MissingPermission")
    public final Observable<Location> requestLocationUpdates(final Context context) {
        // Overwritten on every call, so stopLocationUpdates acts only on the client and callback
        // from the most recent subscription.
        locationClient = LocationServices.getFusedLocationProviderClient(context);
        return Observable.create(new ObservableOnSubscribe<Location>() {
            @Override
            public void subscribe(final ObservableEmitter<Location> emitter) {
                // Emits every result and never completes. Updates continue until
                // stopLocationUpdates removes this callback.
                locationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult result) {
                        logger.log("result: " + result, new Object[0]);
                        Location location = result.getLastLocation();
                        lastLocation = location;
                        emitter.onNext(location);
                    }
                };
                locationClient.requestLocationUpdates(
                        locationRequest,
                        locationCallback,
                        context.getMainLooper()
                );
            }
        });
    }

    public final void stopLocationUpdates() {
        // Without this guard, calling stop before any subscription would dereference null fields.
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }
}
