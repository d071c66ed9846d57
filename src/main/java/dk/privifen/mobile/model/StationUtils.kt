package dk.privifen.mobile.model

import android.location.Location
import dk.privifen.mobile.config.AppConfig
import dk.privifen.mobile.h.logging.Logger
import dk.privifen.mobile.feature.map.MapMarkers

/**
 * Find the nearest dock station that has free bikes, if it is within the route distance limit
 */
fun findNearestStationWithBikes(userLocation: Location, stations: List<DockStation>, config: AppConfig, logger: Logger? = null): DockStation? {
    // An empty list gives null without touching the distance calculation; the call is logged when
    // a logger is passed.
    if (stations.isEmpty()) {
        logger?.log("findNearestStationWithBikes. Stations are empty")
        return null
    }

    var nearestStation: DockStation? = null
    // Placeholder only; the first loop replaces it with a real distance before any comparison,
    // since no distance would ever be below 0.
    var minDistance = 0f

    // Look for the first station with free bikes
    for (station in stations) {
        if (station.availableBikes > 0) {
            nearestStation = station
            minDistance = MapMarkers.factory.calculateDistance(station.location.latitude, station.location.longitude,
                    userLocation.latitude, userLocation.longitude)
            break
        }
    }

    if (nearestStation != null) {
        // Find the nearest station among others
        for (station in stations) {
            if (station.availableBikes <= 0) { // Only consider station with bikes
                continue
            }
            val distance = MapMarkers.factory.calculateDistance(station.location.latitude, station.location.longitude,
                    userLocation.latitude, userLocation.longitude)
            // Strict comparison, so on equal distances the station earlier in the list is kept.
            if (distance < minDistance) {
                nearestStation = station
                minDistance = distance
            }
        }
    }

    // Null here means either no station has bikes or the nearest one is beyond
    // maxBuildRouteDistance; callers cannot tell which.
    if (nearestStation != null) {
        val distance = MapMarkers.factory.calculateDistance(nearestStation.location.latitude,
                nearestStation.location.longitude, userLocation.latitude, userLocation.longitude)
        if (distance > config.maxBuildRouteDistance) {
            nearestStation = null
        }
    }

    return nearestStation
}

/**
 * Bike counts are ignored here. A missing location or empty list gives Float.MAX_VALUE, so any
 * "within limit" check on the result fails.
 */
fun getDistanceToNearestDockStation(userLocation: Location?, stations: List<DockStation>, logger: Logger? = null): Float {
    if (stations.isEmpty() || userLocation == null) {
        logger?.log("findNearestStation. Stations are empty = ${stations.isEmpty()}" +
                "userLocation == null ${userLocation == null}")
        return Float.MAX_VALUE
    }

    // We start with the first station
    val distance = stations[0].location
    var nearestStationDistance: Float = MapMarkers.factory.calculateDistance(distance.latitude, distance.longitude, userLocation.latitude, userLocation.longitude)

    // Find the nearest station
    for (dockStation in stations) {
        val distanceTo: Float = MapMarkers.factory.calculateDistance(dockStation.location.latitude,
                dockStation.location.longitude, userLocation.latitude, userLocation.longitude)
        if (distanceTo < nearestStationDistance) {
            nearestStationDistance = distanceTo
        }
    }
    return nearestStationDistance
}

/**
 * Check if the station has a bike to grab and is in range for bike grab
 */
fun isBikeForGrabAvailable(station: DockStation, userLocation: Location?, config: AppConfig): Boolean {
    return isStationInRangeOfGrab(userLocation, station.location, config) && station.availableBikes > 0
}

fun isStationInRangeOfGrab(userLocation: Location?, stationLocation: Location, config: AppConfig): Boolean {
    if (userLocation == null) { // We don't know where we are!
        return false
    }
    // Check if the station is in range
    val distance = MapMarkers.factory.calculateDistance(userLocation.latitude, userLocation.longitude,
            stationLocation.latitude, stationLocation.longitude)
    // Inclusive bound: a station exactly at maxGrabBikeDistance counts as grabbable.
    return distance <= config.maxGrabBikeDistance
}

fun isStationInRangeOfRoute(userLocation: Location?, stationLocation: Location, config: AppConfig): Boolean {
    if (userLocation == null) { // We don't know where we are!
        return false
    }
    // Check if the station is in range
    val distance = MapMarkers.factory.calculateDistance(userLocation.latitude, userLocation.longitude,
            stationLocation.latitude, stationLocation.longitude)
    // Starts just past the grab range, so a station is never in both. With grab 50, min 20 and max
    // 3000, a station at 50 is grabbable, one at 51 is routable, and one beyond 3000 is neither.
    return distance > config.maxGrabBikeDistance && distance <= config.maxBuildRouteDistance && distance >= config.minBuildRouteDistance
}
