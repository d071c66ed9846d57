package dk.privifen.mobile.feature.map.marker

import android.content.Context
import android.location.Location
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLngBounds
import dk.privifen.mobile.feature.map.MapMarkers
import dk.privifen.mobile.model.DockStation

/**
 * The marker icon that shows where the bike of the trip is.
 */
fun bikeMarkerIcon(context: Context): BitmapDescriptor =
    MapMarkers.factory.createBikeLocationIcon(context)

/**
 * Bounds that hold both the station and the user's location, so one camera view shows both.
 */
fun boundsBetween(station: DockStation, location: Location): LatLngBounds =
    MapMarkers.factory.buildBounds(station, location)
