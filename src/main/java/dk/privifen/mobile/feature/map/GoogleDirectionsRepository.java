/*
 * Requests a route from the device's current position to a dock station through the injected
 * directions client, and returns the client's response stream as an RxJava Observable. Each end of
 * the route is sent as a "lat,lng" string built from a location's coordinates.
 */
package dk.privifen.mobile.feature.map;

import android.location.Location;

import dk.privifen.common.model.google.response.GoogleMapDirectionResponse;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.model.DockStation;
import dk.privifen.mobile.rest.MapsDirectionsClient;

import kotlin.jvm.internal.Intrinsics;

public final class GoogleDirectionsRepository {
    private final Logger logger;

    /**
     * Directions client that every request goes through; the constructor sets it once and it is
     * never replaced.
     */
    private final MapsDirectionsClient directionsApi;

    public GoogleDirectionsRepository(MapsDirectionsClient callFactory) {
        Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
        this.directionsApi = callFactory;
        this.logger = LoggerFactory.Companion.create(GoogleDirectionsRepository.class);
    }

    /**
     * Both arguments must be non-null, or the checks below throw before any request is built; the
     * station's location is also read directly, so it must be set.
     */
    public final io.reactivex.Observable<GoogleMapDirectionResponse> fetchDirections(DockStation docStation, Location currentLocation) {
        Intrinsics.checkParameterIsNotNull(docStation, "docStation");
        Intrinsics.checkParameterIsNotNull(currentLocation, "currentLocation");
        logger.debug("findDirectionToDockStation()", new Object[0]);
        // Coordinates are joined with a comma and no space, so latitude 55.67 and longitude 12.56
        // give "55.67,12.56"; the destination below uses the same form.
        StringBuilder origin = new StringBuilder().append(currentLocation.getLatitude()).append(",").append(currentLocation.getLongitude());
        StringBuilder destCoords = new StringBuilder().append(docStation.getLocation().getLatitude()).append(",").append(docStation.getLocation().getLongitude());
        // The third argument is left to its default value (mask 4)
        return MapsDirectionsClient.getDirections$default(directionsApi, origin.toString(), destCoords.toString(), null, 4, null);
    }
}
