// Stand-in for com.google.android.gms.location.LocationCallback of play-services-location (see README, "Stand-ins").
package com.google.android.gms.location;

public abstract class LocationCallback {
    public abstract void onLocationResult(LocationResult result);
}
