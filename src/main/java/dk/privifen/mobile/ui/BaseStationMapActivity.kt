/*
 * Drives a map screen of dock stations: it gets the fine location permission and the device
 * location settings, then follows the user's position and keeps one clustered marker per station.
 * The flow starts in onResume or on the location button and passes through
 * checkLocationAndPermission, the rationale dialog, the permission result and the settings check.
 * All outcomes end in onLocationAvailabilityChanged, which either starts a one-shot fix and
 * continuous updates or falls back to the default camera position. A denial timestamp is shared
 * across these steps and mutes automatic prompts for a while, though a user action always prompts
 * again. Station markers live both in the cluster manager and in the clusters map, and the two are
 * kept in step.
 */
package dk.privifen.mobile.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.clustering.ClusterManager
import com.vaimoo.privifen.R
import dk.privifen.mobile.analytics.ButtonName
import dk.privifen.mobile.analytics.PopupName
import dk.privifen.mobile.analytics.ZoneType
import dk.privifen.mobile.analytics.AppState
import dk.privifen.mobile.h.logging.Logger
import dk.privifen.mobile.h.logging.LoggerFactory
import dk.privifen.mobile.feature.location.LocationProvider
import dk.privifen.mobile.feature.map.MapMarkers.MarkerStyle
import dk.privifen.mobile.model.DockStation
import dk.privifen.mobile.model.DockStationCluster
import dk.privifen.mobile.feature.auth.AuthManager
import dk.privifen.mobile.repository.TripRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Subclasses must assign googleMap and build clusterManager and clusterRenderer before calling the
 * map and station methods, and they supply the location callbacks declared abstract here.
 */
abstract class BaseStationMapActivity : BaseDrawerActivity() {

    /**
     * Set by the subclass; isMapInitialized checks for it, so methods that test it can run before
     * the map is ready without throwing.
     */
    protected lateinit var googleMap: GoogleMap
    @Inject lateinit var locationManager: LocationProvider
    
    /**
     * Receives one item per station; each change is followed by cluster() so the map redraws.
     */
    protected lateinit var clusterManager: ClusterManager<DockStationCluster>
    protected lateinit var clusterRenderer: DockStationClusterRenderer
    /**
     * Keyed by station id and mirrors the items added to clusterManager, so each station can be
     * found to replace or remove its item and to look up its rendered marker.
     */
    protected val clusters = mutableMapOf<Int, DockStationCluster>()
    
    /**
     * Holds the station whose info window should show and its texts; it changes only through
     * updateMarkerState, and refreshMarkerInfo reads it.
     */
    protected var markerState = MapInfoWindowData(null, null, null)
        private set

    /**
     * Zero until the first denial, so at startup no cooldown applies.
     */
    private var lastPermissionDenialMillis: Long = 0L
    /**
     * True from the moment the permission request is sent until its result arrives, which keeps
     * the rationale dialog from opening again in that window.
     */
    private var permissionRequestPending: Boolean = false
    /**
     * Set for the length of a camera animation started by moveCameraToLocation.
     */
    private var isCameraMoving: Boolean = false

    private val log: Logger = LoggerFactory.getLogger(BaseStationMapActivity::class.java)

    /**
     * True while the last denial lies within LOCATION_ASK_INTERVAL_MILLIS; for example, after a
     * denial at 1,000,000 ms, at 1,200,000 ms the left side is 900,000 < 1,000,000, so true, and
     * at 1,400,000 ms it is 1,100,000, so false.
     */
    private fun wasLocationAskedRecently()
            = System.currentTimeMillis() - LOCATION_ASK_INTERVAL_MILLIS < lastPermissionDenialMillis

    /**
     * Needs googleMap to be set; a style that fails to apply is only logged and the default style
     * stays.
     */
    protected fun configureMap() {
        // Customise the styling of the base map
        val success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.grayscale_style))
        if (!success) {
            log.error("Error applying map style!")
        }
    }

    protected fun initLocationButton(googleMap: GoogleMap, button: View) {
        // The map's own button is turned off so the given view handles clicks and can run the
        // permission and settings flow first.
        googleMap.uiSettings.isMyLocationButtonEnabled = false
        
        button.setOnClickListener {
            onLocationRequested()
            checkLocationAndPermission(true)
            
            // Jumps to the last known fix at once if there is one; the check above may still bring
            // a fresh fix later through onUserLocationFound.
            locationManager.getLastLocation()?.let { location ->
                moveCameraToLocation(location.latitude, location.longitude)
            }
        }
    }

    /**
     * With userAction false, a recent denial blocks any new prompt; with userAction true, the user
     * is always asked again unless a permission request is already pending.
     */
    protected fun checkLocationAndPermission(userAction: Boolean) {
        val permissionsGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val recentlyAsked = wasLocationAskedRecently()

        log.debug("checkLocationEnablementAndPermission() granted: $permissionsGranted, requesting: $permissionRequestPending, asked recently: $recentlyAsked")

        // With the permission granted, the device location settings are checked next.
        if (permissionsGranted) {
            checkLocationSettings(userAction)
        }
        else if (!userAction && recentlyAsked) {
            // Asked recently: don't prompt again without a user action.
            onLocationAvailabilityChanged(false)
        }
        else if (!permissionRequestPending) {
            // Explain first, then request the permission.
            showLocationRationale()
        }
    }

    abstract fun onLocationRequested()

    /**
     * Asks Play services whether the device settings meet the provider's location request; the
     * answer arrives in the listener on this activity.
     */
    private fun checkLocationSettings(userAction: Boolean) {
        log.debug("checkDeviceLocationSettings(), userAction: {}", userAction)
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(locationManager.getLocationRequest())
        
        val settingsClient = LocationServices.getSettingsClient(this)
        settingsClient.checkLocationSettings(builder.build())
                .addOnCompleteListener(this, { task ->
                    if (task.isSuccessful) {
                        log.debug("checkDeviceLocationSettings() location enabled")
                        onLocationAvailabilityChanged(true)
                    }
                    else {
                        val exception = task.exception

                        // Only a resolvable failure can be fixed by a system dialog; any other
                        // failure is logged and handled as unavailable.
                        if (exception is ResolvableApiException) {
                            // Without a user action, a recent denial suppresses the settings
                            // dialog, and the code then falls through to the unavailable branch.
                            if (!userAction && wasLocationAskedRecently()) {
                                log.debug("checkDeviceLocationSettings() location disabled, user denied to enable it recently")
                            }
                            else {
                                log.debug("checkDeviceLocationSettings() location disabled, will ask user to enable it")

                                try {
                                    // Shows the system dialog for turning location on; its result
                                    // comes back in onActivityResult under REQUEST_CHECK_SETTINGS.
                                    exception.startResolutionForResult(this, REQUEST_CHECK_SETTINGS)
                                    // Returns so the unavailable branch below does not run while
                                    // the dialog is open; if the dialog cannot start, the catch
                                    // lets the code reach it.
                                    return@addOnCompleteListener
                                } catch (e: Exception) {
                                    log.error("checkDeviceLocationSettings()", e)
                                }
                            }
                        }
                        else {
                            log.error("checkDeviceLocationSettings()", task.exception!!)
                        }
                        onLocationAvailabilityChanged(false)
                    }
                })
    }

    /**
     * Each path of the location flow ends here: true starts a single fix plus continuous updates,
     * and false shows a toast, centers on the configured default at zoom 10 and ends the loading
     * state.
     */
    private fun onLocationAvailabilityChanged(available: Boolean) {
        if (available) {
            findUserLocation()
            requestLocationUpdates()
        }
        else {
            showToast(getString(R.string.component_toast_location_error_message))
            centerUserOnDefaultLocation()
            setLoading(false)
        }
    }

    fun centerUserOnDefaultLocation() {
        log.debug("centerUserOnDefaultLocation()")
        moveCameraToLocation(appConfig.defaultLatitude, appConfig.defaultLongitude, 10.0f)
    }

    /**
     * Explains why location is needed before the system prompt; OK goes on to the request, and
     * cancelling counts as a denial, so the cooldown starts.
     */
    private fun showLocationRationale() {

        val builder = InfoDialog.Builder()
        builder.setTitleId(R.string.component_access_location_title)
        builder.setMessageId(R.string.component_access_location_message)
        builder.setRecommendedButtonTitleId(R.string.component_popup_button_ok)
        builder.setIconId(R.drawable.ic_warning)
        builder.setCancelable(true)

        val dialog = builder.build()

        dialog.show(supportFragmentManager, "dialog")
        // Set after show(); the listener logs the chosen outcome to analytics before acting on it.
        dialog.setCallback(object : DialogButtonListener {
            override fun onPositiveButtonClicked(buttonId: Int) {
                analyticsLogger.logPopupButtonName(PopupName.LOCATION_RATIONALE_POPUP.key, ButtonName.OK.key)
                requestLocationPermission()
            }

            override fun onDialogCancelled(buttonId: Int) {
                analyticsLogger.logPopupButtonName(PopupName.LOCATION_RATIONALE_POPUP.key, ZoneType.OUTSIDE.key)
                onPermissionDenied()
                onLocationAvailabilityChanged(false)
            }
        })
    }

    /**
     * Sets the pending flag before asking, so the flag stays set while the system prompt is open.
     */
    private fun requestLocationPermission() {
        permissionRequestPending = true
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_LOCATION_PERMISSION)
    }

    /**
     * Only REQUEST_LOCATION_PERMISSION is handled, and the pending flag is cleared whatever the
     * outcome.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_LOCATION_PERMISSION -> {
                permissionRequestPending = false
                // An empty result array counts as a denial. Granting does nothing more here, so
                // the flow goes on at a later checkLocationAndPermission call, such as the one in
                // onResume.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    log.debug("onRequestPermissionsResult() permission granted")
                } else {
                    log.debug("onRequestPermissionsResult() permission denied")
                    onPermissionDenied()
                    onLocationAvailabilityChanged(false)
                }
                return
            }

            else -> {
                // ignore
            }
        }
    }

    /**
     * Gets the outcome of the settings dialog started in checkLocationSettings; other request
     * codes go to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CHECK_SETTINGS -> {
                if (resultCode == Activity.RESULT_OK) {
                    log.debug("onActivityResult() settings enabled")
                    onLocationAvailabilityChanged(true)
                } else {
                    log.debug("onActivityResult() settings not enabled")
                    // Turning down the settings dialog starts the same cooldown as a permission
                    // denial.
                    onPermissionDenied()
                    onLocationAvailabilityChanged(false)
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun onPermissionDenied() {
        log.debug("onUserDeniedPermissionAccess()")
        lastPermissionDenialMillis = System.currentTimeMillis()
    }

    abstract fun onUserLocationFound(location: Location?)

    abstract fun onLocationUpdated(location: Location?)

    /**
     * Does nothing until the map is set; otherwise it animates the camera to fit the bounds.
     */
    protected fun applyBounds(bounds: LatLngBounds) {
        log.debug("applyBounds() isMapInitialized = ${isMapInitialized()}")

        if (isMapInitialized()) {
            val update = buildCameraUpdate(bounds)
            googleMap.animateCamera(update)
        }
    }

    /**
     * Uses the full screen size as the map size, and the padding is 12% of the width, so a
     * 1080-pixel-wide screen gives 129 pixels (129.6 truncated).
     */
    private fun buildCameraUpdate(bounds: LatLngBounds): CameraUpdate {
        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        val padding = (width * 0.12).toInt() // offset from edges of the map 12% of screen
        return CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding)
    }

    /**
     * Callers must make sure the fine location permission is granted first; the annotation only
     * silences the lint check.
     */
    @SuppressLint("MissingPermission")
    fun enableMyLocationLayer() {
        if (isMapInitialized()) {
            googleMap.isMyLocationEnabled = true
        }
    }

    /**
     * Moves to the point at the given zoom, 15 by default; the callback runs once the animation
     * finishes or is cancelled.
     */
    protected fun moveCameraToLocation(lat: Double, lng: Double, zoom: Float = 15.0f, callback: (() -> Unit)? = null) {

        // While an animation runs, new requests are dropped and their callbacks never run.
        if (isCameraMoving) {
            log.debug("moveCameraToLocation() camera is moving - aborning new movement request")
            return
        }

        if (isMapInitialized()) {
            log.debug("moveCameraToLocation() moving to $lat:$lng")

            val update: CameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), zoom)
            // Set before the animation starts; both callback paths clear it so later moves are
            // accepted again.
            isCameraMoving = true
            googleMap.animateCamera(update, object: GoogleMap.CancelableCallback {
                override fun onCancel() {
                    isCameraMoving = false
                    callback?.invoke()
                }

                override fun onFinish() {
                    isCameraMoving = false
                    callback?.invoke()
                }

            })
        }
        else {
            log.debug("moveCameraToLocation() map not initialized")
        }
    }

    protected fun isMapInitialized(): Boolean {
        return ::googleMap.isInitialized
    }

    /**
     * Asks the provider for one fix off the main thread and delivers it on the main thread; an
     * error is passed on as null, so the subclass must handle null.
     */
    protected fun findUserLocation() {
        disposables.add(locationManager.requestLocation(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        log.debug("findUserLocation() success")
                        onUserLocationFound(it)
                    },
                    {
                        log.error("findUserLocation() error", it)
                        onUserLocationFound(null)
                    }
                ))
    }

    /**
     * Like findUserLocation but for a stream of fixes; each fix, and null on error, goes to
     * onLocationUpdated, and onPause stops the updates through the provider.
     */
    private fun requestLocationUpdates() {
        log.debug("requestLocationUpdates()")

        disposables.add(locationManager.requestLocationUpdates(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                        log.debug("requestLocationUpdates success")
                        onLocationUpdated(it)
                    },
                    {
                        log.error("requestLocationUpdates error", it)
                        onLocationUpdated(null)
                    }
                ))
    }

    /**
     * The automatic check passes userAction false, so a recent denial does not prompt the user on
     * every return to the screen.
     */
    override fun onResume() {
        super.onResume()
        checkLocationAndPermission(false)
    }

    override fun onPause() {
        super.onPause()
        locationManager.stopLocationUpdates()
    }

    /**
     * Syncs markers with the list: new ids are added, and a known id whose shown count differs for
     * the chosen style is replaced. A null list or an unset map changes nothing, but the one-shot
     * analytics event below is still sent.
     */
    protected fun applyStations(stations: List<DockStation>?, markerTagType: MarkerStyle = MarkerStyle.AVAILABLE_BIKES) {

        if (stations != null && isMapInitialized()) {
            // add new stations and refresh changed ones
            stations.forEach { station ->
                if (!clusters.containsKey(station.id)) {
                    addStationCluster(station, markerTagType)
                }
                else if (clusters[station.id]?.bikesCount != markerCount(station, markerTagType)) {
                    updateStationCluster(station, markerTagType)
                }
            }

            // drop clusters of stations that are no longer listed
            val iterator = clusters.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                // Drops any cluster whose id no longer appears in the list, from both the map and
                // the manager; removing through the iterator keeps the iteration over clusters
                // valid.
                if (!stations.any { it.id == entry.key }) {
                    iterator.remove()
                    clusterManager.removeItem(entry.value)
                    clusterManager.cluster()
                }
            }
        }

        // Sent only once per enabled AppState; it logs the time since AppState.timestamp, and
        // clearing the flag stops later calls from logging again.
        if (AppState.isEnabled) {
            analyticsLogger.logStationsLoaded(System.currentTimeMillis() - AppState.timestamp, analyticsScreenName)
            AppState.isEnabled = false
        }
    }

    /** The number a station's marker shows in the given style. */
    private fun markerCount(station: DockStation, markerStyle: MarkerStyle): Int = when (markerStyle) {
        MarkerStyle.AVAILABLE_BIKES -> station.availableBikes
        MarkerStyle.FREE_DOCKS -> station.freeDocks
    }

    /**
     * Expects the station to be in clusters already. The old item is swapped for a new one with
     * the current count, and the map entry is updated so it points to the item the manager now
     * holds.
     */
    private fun updateStationCluster(station: DockStation, markerStyle: MarkerStyle) {
        val bikesCount = markerCount(station, markerStyle)
        val cluster = clusters.get(station.id)
        val newCluster = DockStationCluster(
                station.location.latitude,
                station.location.longitude,
                station.name,
                "",
                bikesCount,
                station.id )

        clusterManager.removeItem(cluster)
        clusterManager.addItem(newCluster)
        clusterManager.cluster()
        clusters[station.id] = newCluster
    }

    /**
     * Adds a new item for the station and records it under its id, so later syncs see it as known.
     */
    private fun addStationCluster(station: DockStation, markerStyle: MarkerStyle) {

        val bikesCount = markerCount(station, markerStyle)
        val cluster = DockStationCluster(
                station.location.latitude,
                station.location.longitude,
                station.name,
                "",
                bikesCount,
                station.id
        )
        clusterManager.addItem(cluster)
        clusterManager.cluster()
        clusters[station.id] = cluster
    }

    /**
     * Without a distance, the station name and no second text are stored; with a distance, both
     * the distance and the name are passed. A null station clears the id, so refreshMarkerInfo
     * then does nothing.
     */
    protected fun updateMarkerState(station: DockStation?, distance: String? = null) {
        markerState = if (distance == null) MapInfoWindowData(station?.id, station?.name, null)
                      else MapInfoWindowData(station?.id, distance, station?.name)
    }

    /** Puts the route details (e.g. the walking distance) of the selected station in its marker's info. */
    protected fun showRouteDetails(station: DockStation?, routeDetails: String?) = updateMarkerState(station, routeDetails)

    /** Makes the station the one whose marker info is shown; onStationFocused then shows it. */
    protected fun focusStation(station: DockStation?) = updateMarkerState(station)

    /**
     * Shows the info of the station stored in markerState.
     */
    protected fun onStationFocused() = refreshMarkerInfo()

    /** Adds, refreshes and drops the station markers, each showing its available bikes. */
    protected fun addStationClusters(stations: List<DockStation>?) = applyStations(stations)

    /** Asks for the location permission and settings; userAction skips the cooldown of a recent denial. */
    protected fun requestUserLocation(userAction: Boolean) = checkLocationAndPermission(userAction)

    /** Opens another screen through navigateSafely, so no late ping or trip result acts on this one. */
    protected fun runNavigation(navigate: () -> Unit) = navigateSafely(navigate)

    /** The subscriptions cleared when the screen is destroyed. */
    protected val compositeDisposable: CompositeDisposable get() = disposables

    /** The subscriptions made in onStart, cleared in onStop. */
    protected val startedDisposables: CompositeDisposable get() = maintenanceDisposables

    /** Trip pushes: the trip started and the system pushes about the bike of the trip. */
    protected val sessionEvents: TripRepository get() = tripRepository

    /** The user's settings for warning and error pushes. */
    protected val pushSettings: AuthManager get() = authManager

    /**
     * Needs clusterRenderer to be set; nothing happens when no station is selected or no marker is
     * found for its cluster item.
     */
    protected fun refreshMarkerInfo() {
        val stationId = markerState.dockStationId
        if (stationId != null) {
            val marker = clusterRenderer.getMarker(clusters[stationId])
            if (marker != null) {
                marker.title = markerState.title
                marker.snippet = markerState.snippet
                marker.showInfoWindow()
            }
        }
    }

    /**
     * The request codes tell apart the permission result and the settings dialog result in the
     * callbacks above.
     */
    companion object {
        // How long a denied location request keeps us from asking again
        private const val LOCATION_ASK_INTERVAL_MILLIS = 300_000L
        /**
         * The interval is 300,000 ms, which is five minutes.
         */
        private const val REQUEST_LOCATION_PERMISSION = 2
        private const val REQUEST_CHECK_SETTINGS = 3
    }
}
