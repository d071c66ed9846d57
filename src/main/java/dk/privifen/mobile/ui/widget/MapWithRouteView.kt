/*
 * Shows a route on a Google Map as a dotted red line, with markers at its first and last points,
 * and then moves the camera to fit it. Setup runs in a fixed order: the host calls
 * setFragmentManager, which asks the map fragment for its map, and onMapReady stores and styles
 * that map. Setting locations then registers onMapLoaded, which draws everything through addRoute.
 * The map field is shared by all of these steps and stays uninitialised until onMapReady receives
 * a non-null map.
 */
package dk.privifen.mobile.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.PolylineOptions
import com.vaimoo.privifen.R
import dk.privifen.common.model.rest.data.enclosed.LocationPoint
import dk.privifen.mobile.h.logging.LoggerFactory
import dk.privifen.mobile.feature.map.MapMarkers

class MapWithRouteView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs),
        OnMapReadyCallback,
        GoogleMap.OnMapLoadedCallback, GoogleMap.OnMarkerClickListener {

    private val logger = LoggerFactory.getLogger(MapWithRouteView::class.java)

    lateinit var map: GoogleMap
    var locations: List<LocationPoint>? = null
        set(value) {
            logger.debug("settingLocations")
            field = value
            // The setter uses map directly, so locations must be assigned only after onMapReady;
            // each assignment registers the loaded callback that draws the route.
            map.setOnMapLoadedCallback(this)
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.map_with_route_layout, this, true)
    }

    private fun addRoute() {
        val locationsSize = locations?.size
        logger.debug("addRoute. locationsSize = $locationsSize")

        if (!::map.isInitialized || locations == null) {
            logger.error("addRoute. Error. Map is initialized = ${::map.isInitialized} locations!=null ${(locations != null)}")
            return
        }
        // Clearing first removes the previous polyline and markers, so repeated calls never stack
        // routes.
        map.clear()
        locations?.let {
            drawRoute(it)
            addEndMarkers(it)
            setAppropriateZoom(it)
        }
    }

    private fun drawRoute(locations: List<LocationPoint>) {
        val pattern = listOf<PatternItem>(
                Dot(),
                Gap(15f)
        )

        val polylineOptions = PolylineOptions()
        // Non-geodesic segments are straight lines on the flat map, and the width is in pixels;
        // the Dot and Gap(15f) pattern set on the returned polyline makes the line dotted.
        polylineOptions.geodesic(false)
        polylineOptions.color(ContextCompat.getColor(context, R.color.privifen_red))
        polylineOptions.width(20f)

        locations.map {
            LatLng(it.latitude, it.longitude)
        }.let {
            it.forEach { polylineOptions.add(it) }
        }

        map.addPolyline(polylineOptions).pattern = pattern
    }

    private fun applyMapStyle() {
        val success = map.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                        context,
                        R.raw.grayscale_style
                )
        )

        if (!success) {
            logger.error("Error applying map style!")
        }
    }

    private fun addEndMarkers(locations: List<LocationPoint>) {

        // One point gets a single marker, while two or more get a start marker and an end marker.
        if (locations.isNotEmpty()) {
            map.addMarker(MarkerOptions().apply {
                position(LatLng(locations[0].latitude, locations[0].longitude))
            }).apply {
                setIcon(
                        MapMarkers.factory.createEmptyMarkerIcon(
                                context
                        )
                )
            }
        }

        if (locations.size > 1) {
            map.addMarker(MarkerOptions().apply {
                position(LatLng(locations[locations.size - 1].latitude, locations[locations.size - 1].longitude))
            }).apply {
                setIcon(
                        MapMarkers.factory.createEmptyMarkerIcon(
                                context
                        )
                )
            }
        }
    }

    private fun setAppropriateZoom(locations: List<LocationPoint>) {
        // Empty lists and lists of three or more points use bounds, while one or two points centre
        // on the first point at zoom 17. An empty list makes build() throw IllegalStateException,
        // which is caught and logged.
        if (locations.isEmpty() || locations.size > 2) {
            val latLngBoundsBuilder = LatLngBounds.builder()
            locations.forEach { latLngBoundsBuilder.include(LatLng(it.latitude, it.longitude)) }

            try {
                val bounds = latLngBoundsBuilder.build()
                if (::map.isInitialized) {
                    // The 200 is padding in pixels around the bounds.
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200))
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                logger.error("Exception! e = ${e.message}")
            }
        } else {
            if (::map.isInitialized) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(locations[0].latitude, locations[0].longitude), 17F))
            }
        }

    }

    override fun onMapReady(googleMap: GoogleMap?) {
        // A null map is ignored, which leaves map uninitialised, so addRoute then returns early.
        if (googleMap != null) {
            map = googleMap
            applyMapStyle()
            map.setOnMarkerClickListener(this)
            logger.debug("onMapReady")
        }
    }


    override fun onMarkerClick(marker: Marker?): Boolean {
        // Returning true consumes the click, so the map's default reaction of centring on the
        // marker and opening an info window does not run.
        return true
    }


    override fun onMapLoaded() {
        logger.debug("onMapLoaded")
        addRoute()
    }

    fun setFragmentManager(supportFragmentManager: FragmentManager) {
        // The cast expects the fragment registered under R.id.map to be a SupportMapFragment, and
        // a missing one fails the cast; getMapAsync later calls onMapReady.
        val mapFragment: SupportMapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

}
