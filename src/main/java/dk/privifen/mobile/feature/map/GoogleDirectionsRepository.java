package dk.privifen.mobile.feature.map;

import android.location.Location;

import dk.privifen.common.model.google.response.GoogleMapDirectionResponse;
import dk.privifen.mobile.config.logging.Logger;
import dk.privifen.mobile.config.logging.LoggerFactory;
import dk.privifen.mobile.model.DockStation;
import dk.privifen.mobile.rest.MapsDirectionsClient;

import i.n.c.Intrinsics;

/**
 * Direction queries always go through the client passed to the constructor.
 */
public final class GoogleDirectionsRepository {
    private final Logger logger;

    private final MapsDirectionsClient directionsApi;

    public GoogleDirectionsRepository(MapsDirectionsClient callFactory) {
        Intrinsics.b(callFactory, "callFactory");
        this.directionsApi = callFactory;
        this.logger = LoggerFactory.Companion.create(GoogleDirectionsRepository.class);
    }

    /**
     * The origin is the current location and the destination is the station, both as "lat,lng"
     * strings.
     */
    public final g.c.f_2<GoogleMapDirectionResponse> fetchDirections(DockStation docStation, Location currentLocation) {
        Intrinsics.b(docStation, "docStation");
        Intrinsics.b(currentLocation, "currentLocation");
        logger.debug("findDirectionToDockStation()", new Object[0]);
        // Doubles use Java's default formatting with no rounding or locale, e.g.
        // "55.6761,12.5683".
        StringBuilder origin = new StringBuilder().append(currentLocation.getLatitude()).append(",").append(currentLocation.getLongitude());
        StringBuilder destCoords = new StringBuilder().append(docStation.getLocation().getLatitude()).append(",").append(docStation.getLocation().getLongitude());
        // The third argument is left to its default value (mask 4)
        return MapsDirectionsClient.getDirections$default(directionsApi, origin.toString(), destCoords.toString(), null, 4, null);
    }
}
