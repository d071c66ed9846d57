/*
 * Immutable value holding a latitude/longitude pair tagged with a trip id. A null tripId is
 * rejected at construction, and equality, hashing and the text form all cover the three fields.
 */
package dk.privifen.mobile.feature.trip.model;

import kotlin.jvm.internal.Intrinsics;

public final class TripPauseLocation {

    private final double latitude;
    private final double longitude;
    private final String tripId;

    public TripPauseLocation(double latitude, double longitude, String tripId) {
        Intrinsics.checkParameterIsNotNull(tripId, "tripId");
        this.latitude = latitude;
        this.longitude = longitude;
        this.tripId = tripId;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final String getTripId() {
        return this.tripId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TripPauseLocation) {
                TripPauseLocation tripPauseLocation = (TripPauseLocation) obj;
                // Double.compare is used instead of ==, so two NaN coordinates count as equal and
                // 0.0 differs from -0.0, which matches how Double.hashCode treats those values.
                if (Double.compare(this.latitude, tripPauseLocation.latitude) == 0 && Double.compare(this.longitude, tripPauseLocation.longitude) == 0 && Intrinsics.areEqual((Object) this.tripId, (Object) tripPauseLocation.tripId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the three fields with the usual 31 multiplier, so instances that are equal
        // under equals always hash alike.
        int result = ((Double.hashCode(this.latitude) * 31) + Double.hashCode(this.longitude)) * 31;
        String str = this.tripId;
        return result + (str != null ? str.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Produces text such as TripPauseLocation(latitude=55.6, longitude=12.5, tripId=abc).
        sb.append("TripPauseLocation(latitude=");
        sb.append(this.latitude);
        sb.append(", longitude=");
        sb.append(this.longitude);
        sb.append(", tripId=");
        sb.append(this.tripId);
        sb.append(")");
        return sb.toString();
    }
}
