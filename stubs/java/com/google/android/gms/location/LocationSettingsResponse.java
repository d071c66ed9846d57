// Stand-in for com.google.android.gms.location.LocationSettingsResponse of play-services-location (see README, "Stand-ins").
package com.google.android.gms.location;

import java.util.List;

/** The answer of a successful settings check: the providers that serve the requests. */
public final class LocationSettingsResponse {
    private final List<String> providers;

    LocationSettingsResponse(List<String> providers) {
        this.providers = providers;
    }

    @Override
    public String toString() {
        return "LocationSettingsResponse{providers=" + providers + "}";
    }
}
