/*
 * Runs the station map screen: it draws dock stations as clustered markers, keeps the selected
 * station's details panel, route line and camera in step with the view model, and turns button and
 * dialog callbacks into view model calls. onCreate injects the view model, registers LiveData
 * observers and asks for the map asynchronously. onMapReady then wires the cluster manager and map
 * listeners. Selecting a station flows from the view model's selectedStation and stationSelected
 * LiveData into onSelectedDockStationChanged and buildRouteToSelectedStation, which may fetch
 * directions and draw polylines. Location callbacks, the pending find-nearest flag and the
 * first-location flag decide when the camera moves or a new location lookup starts.
 */
package dk.privifen.mobile.feature.map

import android.Manifest
import android.animation.LayoutTransition
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.PolyUtil
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.vaimoo.privifen.R
import dk.privifen.mobile.analytics.ButtonName
import dk.privifen.mobile.analytics.MapMarker
import dk.privifen.mobile.analytics.PopupName
import dk.privifen.mobile.analytics.ScreenName
import dk.privifen.mobile.feature.map.MapBlockReason as BannerType
import dk.privifen.mobile.feature.map.RouteInfo as DirectionsResult
import dk.privifen.mobile.h.logging.LoggerFactory
import dk.privifen.mobile.model.BookingCreationResult
import dk.privifen.mobile.model.DockStation
import dk.privifen.mobile.model.DockStationCluster
import dk.privifen.mobile.model.SelectedDockStation
import dk.privifen.mobile.model.StationSelectionReason
import dk.privifen.mobile.model.isBikeForGrabAvailable
import dk.privifen.mobile.model.isStationInRangeOfRoute
import dk.privifen.mobile.ui.BaseStationMapActivity
import dk.privifen.mobile.ui.DialogButtonListener
import dk.privifen.mobile.ui.DockStationClusterRenderer
import dk.privifen.mobile.ui.InfoDialog
import dk.privifen.mobile.ui.setVisible
import dk.privifen.mobile.ui.widget.GoBikeStationDetails
import dk.privifen.mobile.ui.widget.InfoBoxColor
import dk.privifen.mobile.ui.widget.InfoBoxDetails
import android.view.ViewGroup
import dk.privifen.mobile.ui.widget.BannerView
import dk.privifen.mobile.ui.widget.GobikeProgressBar

/**
 * Implements map, map-click, station-details and dialog-button callbacks in one class, so every
 * dialog it opens reports back to onPositiveButtonClicked or onDialogDismissed with the integer
 * code set on the dialog.
 */
class MapFirestoreActivity : BaseStationMapActivity(), OnMapReadyCallback, GoogleMap.OnMapClickListener, GoBikeStationDetails.StationDetailsCallback, DialogButtonListener {

    private val logger = LoggerFactory.getLogger(MapFirestoreActivity::class.java)

    // The activity's map, kept in BaseStationMapActivity.googleMap
    private val map: GoogleMap get() = googleMap
    /**
     * Writes the GoogleMap into the base class field; onMapReady calls this before any other map
     * access, since the map getter reads that field.
     */
    private fun setMap(map: GoogleMap) { googleMap = map }

    // Views of map_activity
    private val activity_map_map_button_my_location: View by lazy { findViewById<View>(R.id.activity_map_map_button_my_location) }
    private val activity_map_progress_bar: GobikeProgressBar by lazy { findViewById<GobikeProgressBar>(R.id.activity_map_progress_bar) }
    private val activity_map_root: ViewGroup by lazy { findViewById<ViewGroup>(R.id.activity_map_root) }
    private val activity_map_station_details: GoBikeStationDetails by lazy { findViewById<GoBikeStationDetails>(R.id.activity_map_station_details) }
    private val map_banner: BannerView by lazy { findViewById<BannerView>(R.id.map_banner) }

    /**
     * Holds every route segment drawn by drawRoutePolylines, so removeRoutePolylines can take them
     * off the map; onUserLocationFound treats a non-empty list as a route being shown and leaves
     * the camera alone.
     */
    private var polylines: MutableList<Polyline> = mutableListOf()
    /**
     * Becomes true at the end of onUserLocationFound, except on its early return when no stations
     * are loaded yet; while it stays false, every onLocationUpdated call retries first-location
     * handling.
     */
    private var firstUserLocationProcessed = false
    /**
     * Set in buildRouteToSelectedStation before any directions request, and read later by
     * onDirectionFound to fit the route on screen.
     */
    private lateinit var directionBounds: LatLngBounds
    /**
     * Set when the user asks for the nearest station and cleared on the next selection change;
     * while set, buildRouteToSelectedStation starts a new location lookup if it lacks a station or
     * a location.
     */
    private var findNearestPending = false

    lateinit var viewModel: MapFirestoreViewModel

    private fun onBikeStationsChanged() {
        refreshMarkerInfo()
    }

    /**
     * Runs after the renderer recomputes clusters. If the selected station's marker has been
     * merged into a cluster, it re-selects the same station with reason OTHER and a false flag,
     * which triggers the selection observer again.
     */
    private fun onClustersChanged() {
        val station = viewModel.selectedStation.value?.station
        if (station != null) {
            val isClustered = isStationClustered(station.id)
            logger.debug("onClustersChanged() selected station (ID:  ${station.id}) is clustered: $isClustered")
            if (isClustered) {
                viewModel.selectStation(station, StationSelectionReason.OTHER, false)
            }
        }
    }

    /**
     * Reacts to each selectedStation emission. The marker state is rebuilt only when the station
     * ID differs from the one already marked, so repeated emissions for the same station do not
     * redraw it. A null station clears any route. A null station with reason FIND_NEAREST starts a
     * new location lookup.
     */
    private fun onSelectedDockStationChanged(selectedStation: SelectedDockStation?) {
        logger.debug("onSelectedDockStationChanged() selectedStation = $selectedStation")
        val station = selectedStation?.station

        if (markerState.dockStationId != station?.id) updateMarkerState(station)

        if (station == null) {
            removeRoutePolylines()
            if (selectedStation?.reason == StationSelectionReason.FIND_NEAREST) {
                findUserLocation()
            }
        }

        displayStationInfo(station)

        // Any selection change, whether or not a station was found, ends the pending find-nearest
        // request.
        findNearestPending = false
    }

    /**
     * Either fetches a route and hands it to onDirectionFound, or only refreshes the marker.
     * fromAuto is passed on as onDirectionFound's canZoom. The subscription goes into disposables
     * so it can be released with the activity's other subscriptions.
     */
    private fun maybeGetDirections(routeRequired: Boolean, station: DockStation?, fromAuto: Boolean) {
        if (routeRequired) {
            disposables.add(viewModel.fetchDirections(station)
                .subscribe({ directions ->
                    logger.debug("maybeGetDirections() directions found")
                    onDirectionFound(directions, fromAuto)
                }, {
                    // A failed fetch is only logged. The details panel and marker stay as they
                    // were before the request.
                    logger.error("maybeGetDirections() directions error", it)
                }))

        } else {
            // Without a route only the marker is refreshed; any route drawn before was removed by
            // removeRoutePolylines.
            updateMarkerState(station)
            refreshMarkerInfo()
        }
    }

    /**
     * Draws a found route, fills the route details for the station that is still selected and
     * refreshes marker info. When canZoom is true it fits the camera to directionBounds. A missing
     * or not-found route only shows a toast and leaves the map unchanged.
     */
    private fun onDirectionFound(directions: DirectionsResult?, canZoom: Boolean) {
        logger.debug("onDirectionFound() canZoom: $canZoom")
        if (directions != null && directions.isFound) {
            logger.debug("onDirectionFound() Route is found")
            drawRoutePolylines(directions.polylines)
            val station = viewModel.selectedStation.value?.station
            if (station != null) {
                showRouteDetails(station, directions.routeDetails)
                refreshMarkerInfo()
                if (canZoom) {
                    applyBounds(directionBounds)
                }
            }
        } else {
            logger.debug("onDirectionFound() Route is not found")
            showToast(getString(R.string.component_toast_direction_not_found_message))
        }
    }

    /**
     * Removes each polyline from the map, then empties the list, so a later drawRoutePolylines
     * starts from an empty set.
     */
    private fun removeRoutePolylines() {

        if (polylines.isNotEmpty()) {
            polylines.forEach { polyline -> polyline.remove() }
            polylines.clear()
        }
    }

    /**
     * Copies the requested station ID into the view model for later selection. getIntExtra yields
     * -1 when the extra exists but does not hold an int.
     */
    private fun readStationToSelectFromIntent() {
        val hasDockStationToSelect = intent.hasExtra("dock_station_id_to_select")
        if(hasDockStationToSelect) {
            viewModel.selectedStationId = intent.getIntExtra("dock_station_id_to_select", -1)
        }
    }

    /**
     * Runs in onCreate after injection, because readStationToSelectFromIntent writes to the view
     * model.
     */
    private fun initIntentHandling() {
        showAuthorizationDialog()
        readStationToSelectFromIntent()
    }

    /**
     * Builds a green info box whose message includes the return time formatted by the view model,
     * then opens it through navigateSafely.
     */
    private fun showBookingConfirmed() {
        val title = getString(R.string.view_bookings_popup_confirmed_booking_title)
        val message = getString(R.string.view_bookings_popup_confirmed_booking_message,
                viewModel.formatReturnTime())
        val infoBox = InfoBoxDetails(title, message, InfoBoxColor.GREEN)
        navigateSafely {
            navigator.showBookingConfirmedInfo(this@MapFirestoreActivity, infoBox)
        }
    }

    private fun fillStationInfo(dockStation: DockStation?) {
        logger.debug("fillStationInfo() dockStation != null ${dockStation != null}")
        activity_map_station_details.setVisible()
        activity_map_station_details.bindData(viewModel.buildStationDetails(dockStation))
    }

    /**
     * While no stations are loaded, a non-null selection hides the panel instead of binding data
     * for it. In every other case the panel is shown and filled, including a null station, which
     * binds details built from null.
     */
    private fun displayStationInfo(selectedStation: DockStation?) {
        logger.debug("displayStationInfo. stations are loaded = ${viewModel.dockStationList.isNotEmpty()}")
        if (viewModel.dockStationList.isEmpty() && selectedStation != null) {
            activity_map_station_details.visibility = View.GONE
        } else {
            activity_map_station_details.visibility = View.VISIBLE
            fillStationInfo(selectedStation)
        }
    }

    private fun loadAttachCardUrl() {
        viewModel.loadAttachCardUrl()
    }

    /**
     * Puts the details panel into its INITIAL state with no station or route data. onCreate calls
     * it so the panel has content before the first selection arrives.
     */
    private fun showInitialStationDetails() {
        activity_map_station_details.setVisible()
        activity_map_station_details.bindData(GoBikeStationDetails.StationDetailsData(GoBikeStationDetails.StationState.INITIAL, null, null))
    }

    /**
     * Returns without showing anything unless the lifecycle is at least RESUMED, so no dialog is
     * added while the activity is not in the foreground. Code 104 equals
     * DIALOG_REQUEST_CODE_EXPIRED_SUBSCRIPTION, so the positive button opens the products screen.
     */
    private fun showExpiredSubscriptionDialog() {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return
        }

        val dialog = InfoDialog.Builder()
            .setTitleId(R.string.component_popup_expired_subscription_title)
            .setMessageId(R.string.component_popup_expired_subscription_message)
            .setRecommendedButtonTitleId(R.string.component_popup_expired_subscription_button_positive)
            .setAlternative1ButtonTitleId(R.string.component_popup_button_dismiss)
            .setIconId(R.drawable.ic_warning)
            .setCode(104)
            .build()
        dialog.show(supportFragmentManager, "dialog")
    }

    /**
     * The dialogMsg extra carries a string resource ID that becomes the dialog message. A missing
     * extra, or the value -1, shows no dialog. The positive button leads to the login screen
     * through DIALOG_REQUEST_CODE_LOGIN.
     */
    private fun showAuthorizationDialog() {
        if (intent.hasExtra("dialogMsg")) {
            val errorMsg = intent.getIntExtra("dialogMsg", -1)
            if (errorMsg != -1) {
                val dialog = InfoDialog.Builder()
                    .setTitleId(R.string.view_map_popup_authorization_title)
                    .setMessageId(errorMsg)
                    .setRecommendedButtonTitleId(R.string.view_map_popup_authorization_positive_button)
                    .setAlternative1ButtonTitleId(R.string.component_popup_button_dismiss)
                    .setIconId(R.drawable.ic_user)
                    .setCode(dk.privifen.mobile.feature.map.MapFirestoreActivity.DIALOG_REQUEST_CODE_LOGIN)
                    .build()
                dialog.show(supportFragmentManager, "dialog")
            }
        }
    }

    /**
     * Looks up the station's cluster item by ID and asks the renderer whether it is drawn inside a
     * cluster. An unknown ID gives false.
     */
    private fun isStationClustered(stationId: Int): Boolean {
        val cluster = clusters[stationId]
        return cluster?.let { clusterRenderer.isClustered(it) } ?: false
    }

    /**
     * Uses the result's own title and message resource IDs when present and falls back to the
     * vehicle-unavailable texts when they are null.
     */
    private fun showBookingError(creationResult: BookingCreationResult) {
        val dialog = InfoDialog.Builder()
            .setTitleId(creationResult.errorTitle ?: R.string.component_popup_vehicle_unavailable_title)
            .setMessageId(creationResult.errorMessage ?: R.string.component_popup_vehicle_unavailable_message)
            .setRecommendedButtonTitleId(R.string.component_popup_button_ok)
            .setIconId(R.drawable.ic_warning_red)
            .setCode(DIALOG_REQUEST_CODE_BIKE_UNAVAILABLE)
            .build()
        dialog.show(supportFragmentManager, "dialog")
    }

    private fun showUnpaidInvoicesPage() {
        navigateSafely {
            navigator.openPayments(this)
        }
    }

    private fun openAttachCreditCard(url: String) {
        navigateSafely {
            navigator.openAttachCreditCard(this, url)
        }
    }

    /**
     * finish() sits outside the navigateSafely block, so the map activity closes whether or not
     * the navigation block ran.
     */
    private fun navigateToActiveTrip() {
        navigateSafely {
            navigator.openExistingTrip(this)
        }
        finish()
    }

    // Shows the banner for missing payment card or unpaid invoices, or hides it
    private fun showPaymentBanner(bannerType: BannerType) {
        when (bannerType) {
            BannerType.HIDDEN -> {
                map_banner.visibility = View.GONE
            }
            BannerType.NO_CREDIT_CARD -> {
                map_banner.visibility = View.VISIBLE
                map_banner.setTitleText(getString(R.string.component_banner_no_attached_card_title))
                map_banner.setSubtitleText(getString(R.string.component_banner_no_attached_card_subtitle))
                map_banner.setOnClickListener { loadAttachCardUrl() }
            }
            BannerType.UNPAID_INVOICES -> {
                map_banner.visibility = View.VISIBLE
                map_banner.setTitleText(getString(R.string.component_banner_unpaid_invoice_title))
                map_banner.setSubtitleText(getString(R.string.component_banner_unpaid_invoice_subtitle))
                map_banner.setOnClickListener { showUnpaidInvoicesPage() }
            }
        }
    }

    override fun createContentView(): View {
        return View.inflate(this, R.layout.map_activity, null)
    }

    override fun onSignedOut() {
        viewModel.onSignOut()
    }

    private fun showErrorPopup(errorMsg: Int) {
        val dialogBuilder = InfoDialog.Builder()
            .setTitleId(R.string.component_popup_error_title)
            .setMessageId(errorMsg)
            .setRecommendedButtonTitleId(R.string.component_popup_button_dismiss)
            .setIconId(R.drawable.ic_warning)
            .build()
        dialogBuilder.show(supportFragmentManager, "dialog")
    }

    override fun onLocationRequested() {
        analyticsLogger.trackEvent(analyticsScreenName, ButtonName.FIND_MY_LOCATION.key)
    }

    /**
     * Must run after injection and after the view model is added as a lifecycle observer. All
     * observers are bound to this activity's lifecycle, so they receive updates only while it is
     * started.
     */
    private fun registerObservers() {
        viewModel.navigateToTrip.observe(this, Observer {
            if (it) {
                logger.debug("registerObservers() hasActiveTrip - active trip detected")
                navigateToActiveTrip()
            }
        })
        viewModel.cardStatus.observe(this, Observer { showPaymentBanner(it) })
        viewModel.cardUrl.observe(this, Observer {
            if (it.isSuccess) {
                // A successful result is expected to carry a non-null URL; the !! would throw
                // otherwise.
                openAttachCreditCard(it.result!!)
            } else {
                showToast(getString(R.string.component_toast_unexpected_message))
            }
        })
        // A null loading value is treated as not loading.
        viewModel.loading.observe(this, Observer { setLoading(it ?: false) })
        viewModel.selectedStation.observe(this, Observer {
            onSelectedDockStationChanged(it)
        })

        viewModel.stationSelected.observe(this, Observer {
            if (it) {
                buildRouteToSelectedStation()
            }
        })
        // Null or empty lists are ignored. Otherwise the previous selection is restored against
        // the new list before the clusters are rebuilt, and the view model's subscription is then
        // disposed, so later station changes must come from another load.
        viewModel.dockStations.observe(this, Observer {
            if (it == null || it.isEmpty()) return@Observer

            viewModel.reselectStation(it)
            addStationClusters(it)
            viewModel.disposeSubscription()
        })
        viewModel.creationResult.observe(this, Observer {
            if (it == null) return@Observer
            if (it.success) {
                showBookingConfirmed()
            } else {
                showBookingError(it)
            }
        })

        viewModel.subscribed.observe(this, Observer {
            if (it != null && it) {
                showExpiredSubscriptionDialog()
            }
        })
        viewModel.cancellationResult.observe(this, Observer {
            if (it == null) return@Observer

            if (it.isSuccess) {
                val title = getString(R.string.view_bookings_popup_canceled_booking_title)
                val message = getString(R.string.view_bookings_popup_canceled_booking_message)
                val infoBox = InfoBoxDetails(title, message, InfoBoxColor.GREEN)
                navigator.showBookingCancelledInfo(this@MapFirestoreActivity, infoBox)
            } else {
                showErrorPopup(it.errorTextId)
            }
        })
        viewModel.expirationInfo.observe(this, Observer { showBookingExpiration(it) })
    }

    /**
     * Refreshes the details panel only when both a location and a selected station exist. Hands
     * the location to first-location processing until that has completed once.
     */
    override fun onLocationUpdated(location: Location?) {
        logger.debug("onUserLocationUpdated() location != null ${location != null}")
        val dockStation = viewModel.selectedStation.value?.station
        if (location != null && dockStation != null) {
            displayStationInfo(dockStation)
        }

        if (!firstUserLocationProcessed) {
            logger.debug("onUserLocationUpdated() user location not processed yet")
            onUserLocationFound(location)
        }
    }

    /**
     * The confirmation text is filled with the selected station name and the maximum booking
     * minutes from the view model. Confirming reaches onPositiveButtonClicked with
     * DIALOG_REQUEST_CODE_CONFIRM_BOOKING, which books the station.
     */
    override fun onBookBikeClicked() {
        analyticsLogger.trackEvent(analyticsScreenName, ButtonName.BOOK_BIKE.key)
        val message = getString(R.string.view_bookings_popup_confirmation_booking_message,
                viewModel.selectedStationName, viewModel.getMaxBookingMinutes())
        val dialog = InfoDialog.Builder()
            .setTitleId(R.string.view_bookings_popup_confirmation_booking_title)
            .setMessage(message)
            .setRecommendedButtonTitleId(R.string.component_button_confirm_booking_label)
            .setAlternative1ButtonTitleId(R.string.component_button_cancel_booking_label)
            .setIconId(R.drawable.ic_clock)
            .setCode(DIALOG_REQUEST_CODE_CONFIRM_BOOKING)
            .build()
        dialog.show(supportFragmentManager, "dialog")
    }

    /**
     * Does nothing when the map is not ready yet. Each string is decoded with PolyUtil.decode as
     * an encoded polyline into LatLng points and drawn black, 20 px wide, as dots with 15 px gaps.
     * Each resulting Polyline is kept in polylines.
     */
    private fun drawRoutePolylines(routes: List<String>) {
        if (!isMapInitialized()) {
            return
        }
        val style = listOf<PatternItem>(Dot(), Gap(15f))

        routes.forEach {
            val options = PolylineOptions()
                .color(Color.BLACK)
                .width(20f)
                .addAll(PolyUtil.decode(it))

            val polyline = map.addPolyline(options)
            polylines.add(polyline)
            polyline.pattern = style
        }
    }

    /**
     * setMap must come first, because every later map access reads googleMap. The cluster manager
     * becomes the camera-idle and marker-click listener, so it reclusters when the camera stops
     * and routes marker taps to the item and cluster listeners set here. Stations are refreshed
     * only after the map exists.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        setMap(googleMap)
        clusterManager = ClusterManager<DockStationCluster>(this, map)
        clusterRenderer = DockStationClusterRenderer(clusterManager, map, this)
        clusterRenderer.setOnClusterClickListener(object : DockStationClusterRenderer.ClusterClickListener {
            override fun onClustersChanged() {
                this@MapFirestoreActivity.onClustersChanged()
            }

            override fun onClusterItemRendered(clusterItem: DockStationCluster, marker: Marker) {
                onBikeStationsChanged()
            }
        })
        clusterManager.setRenderer(clusterRenderer)

        clusterManager.setOnClusterItemClickListener(object : ClusterManager.OnClusterItemClickListener<DockStationCluster> {
            // Finds the station ID by searching clusters for the entry whose value equals the
            // tapped item; firstOrNull gives null if none matches. Selection only happens when
            // both the station and the last location are known. Returning true consumes the tap.
            override fun onClusterItemClick(item: DockStationCluster): Boolean {
                analyticsLogger.trackEvent(analyticsScreenName, MapMarker.MARKER_DOCK_STATION.key)
                val clusterKey = clusters.filter { entry -> entry.value == item }
                    .keys
                    .firstOrNull()

                val station = viewModel.findStationById(clusterKey)
                val location = locationManager.getLastLocation()
                if (station != null && location != null) {
                    viewModel.selectStation(station, StationSelectionReason.MANUAL, true)
                    // Out of route range the station's info window is shown, because no route will
                    // be drawn for it.
                    if (!isStationInRangeOfRoute(location, station.location, config)) {
                        clusterRenderer.getMarker(item).showInfoWindow()
                    }
                }
                return true
            }
        })

        clusterManager.setOnClusterClickListener(object : ClusterManager.OnClusterClickListener<DockStationCluster> {
            // Tapping a cluster clears the selection and zooms in by 2.5 levels on the cluster
            // marker, for example from zoom 12 to 14.5. Returning true consumes the tap.
            override fun onClusterClick(cluster: Cluster<DockStationCluster>): Boolean {
                val marker = clusterRenderer.getMarker(cluster)
                viewModel.selectStation(null, StationSelectionReason.MANUAL, false)
                moveCameraToLocation(marker.position.latitude, marker.position.longitude, map.cameraPosition.zoom + 2.5f)
                return true
            }
        })
        map.setOnCameraIdleListener(clusterManager)
        map.setOnMarkerClickListener(clusterManager)
        map.setOnMapClickListener(this)
        // Top padding of 130 px keeps map controls and camera fits clear of the top of the screen.
        map.setPadding(0, 130, 0, 0)
        map.setOnMapLoadedCallback(object : GoogleMap.OnMapLoadedCallback {
            override fun onMapLoaded() {
                activity_map_progress_bar.visibility = View.GONE
            }
        })

        // The location layer is enabled here only when fine location permission is already
        // granted; onUserLocationFound enables it again once a location arrives.
        initLocationButton(googleMap, activity_map_map_button_my_location)
        configureMap()
        viewModel.refreshDockStations()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            enableMyLocationLayer()
        }
    }

    override fun setLoading(loading: Boolean) {
        activity_map_progress_bar.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * With a null location it shows an error and tries again. With a location and no route drawn,
     * the first pass aborts if no stations are loaded yet, and leaves the flag false so the next
     * update retries. Otherwise the first pass centres on the user only when a nearest station
     * exists, and starts a new location lookup when none does. Later passes always centre on the
     * user.
     */
    override fun onUserLocationFound(userLocation: Location?) {
        logger.debug("onUserLocationFound() firstUserLocationProcessed: $firstUserLocationProcessed")
        enableMyLocationLayer()
        if (userLocation != null) {
            if (polylines.isEmpty()) {
                if (!firstUserLocationProcessed && viewModel.dockStationList.isEmpty()) {
                    logger.debug("onUserLocationFound() need to process location for the first time, but there are no bikes - aborting")
                    return
                }
                if (!firstUserLocationProcessed) {
                    if (viewModel.findNearestStation() == null) {
                        logger.debug("onUserLocationFound() first location processing and no nearby bikes")

                        findUserLocation()
                    } else {
                        moveCameraToLocation(userLocation.latitude, userLocation.longitude)
                    }
                } else {
                    moveCameraToLocation(userLocation.latitude, userLocation.longitude)
                }
            }

        } else {
            showToast(getString(R.string.component_toast_location_error_message))
            findUserLocation()
        }
        firstUserLocationProcessed = true
    }

    /**
     * Clears any old route, then chooses the camera move from the selection reason. FIND_NEAREST
     * or AUTO with a station zooms onto the station and fetches directions without refitting.
     * MANUAL leaves the camera still. Any other reason, null included, fits the bounds or centres
     * on the station. Example: reason OTHER gives needToZoomIn false and shouldZoom true.
     */
    private fun buildRouteToSelectedStation() {
        removeRoutePolylines()
        val reason = viewModel.selectedStation.value?.reason

        val selectedStation = viewModel.selectedStation.value?.station
        val needToZoomIn = selectedStation != null && reason in listOf(StationSelectionReason.FIND_NEAREST, StationSelectionReason.AUTO)
        val shouldZoom = !needToZoomIn && reason != StationSelectionReason.MANUAL
        val userLocation = locationManager.getLastLocation()
        logger.debug("buildRootToSelectedStation() mustZoomIn: $needToZoomIn, canZoom: $shouldZoom, has DS: ${selectedStation != null}, has location: ${userLocation != null}")

        if (selectedStation != null && userLocation != null) {
            directionBounds = MapMarkers.factory.buildBounds(selectedStation, userLocation)
            val routeRequired = isStationInRangeOfRoute(userLocation, selectedStation.location, config)
            if (needToZoomIn) {
                val cp = map.cameraPosition
                // Never zooms out: at zoom 17 the camera stays at 17, and at zoom 12 it goes to
                // 15.
                val zoomLevel = if (cp != null && cp.zoom > 15f) cp.zoom else 15f
                // Directions are requested only after the camera move finishes, from its
                // completion callback. The return below keeps the non-zoom path from requesting
                // them a second time.
                moveCameraToLocation(selectedStation.location.latitude, selectedStation.location.longitude, zoomLevel) {
                    maybeGetDirections(routeRequired, selectedStation, shouldZoom)
                }
                return
            }
            if (shouldZoom) {
                // Uses the non-short-circuit or, which is harmless here because both operands are
                // plain booleans already computed. If either is true the bounds of station and
                // user are fitted; otherwise the camera centres on the station.
                if(isBikeForGrabAvailable(selectedStation, userLocation, config) or routeRequired) {
                    applyBounds(directionBounds)
                } else {
                    moveCameraToLocation(selectedStation.location.latitude, selectedStation.location.longitude)
                }
            }
            maybeGetDirections(routeRequired, selectedStation, shouldZoom)

        } else if (findNearestPending) {
            findUserLocation()
        }
    }

    override val analyticsScreenName: String
        get() = ScreenName.MAP.key

    override fun onCancelBookingClicked() {
        analyticsLogger.trackEvent(analyticsScreenName, ButtonName.CANCEL_BOOKING.key)
        val dialog = InfoDialog.Builder()
            .setTitleId(R.string.view_bookings_popup_cancelation_booking_title)
            .setMessageId(R.string.view_bookings_popup_cancelation_booking_message)
            .setRecommendedButtonTitleId(R.string.component_button_cancel_booking_label)
            .setAlternative1ButtonTitleId(R.string.component_button_keep_booking_label)
            .setIconId(R.drawable.ic_warning)
            .setCode(DIALOG_REQUEST_CODE_CANCEL_BOOKING)
            .build()
        dialog.show(supportFragmentManager, "dialog")
    }

    /**
     * Only stores the ID on the view model; no selection LiveData is triggered here.
     */
    override fun onDockStationSelected(stationId: Int) {
        logger.debug("selectDockStationWithBooking() $stationId")
        viewModel.selectedStationId = stationId
    }

    /**
     * A tap on empty map space clears the selection, which removes the route through
     * onSelectedDockStationChanged.
     */
    override fun onMapClick(lng: LatLng?) {
        viewModel.selectStation(null, StationSelectionReason.MANUAL, false)
    }

    /**
     * Marks the request as pending before acting. With a known location the nearest station with
     * bikes is selected at once. Otherwise a location request is started with true, and the
     * pending flag lets buildRouteToSelectedStation try again later.
     */
    override fun onFindNearestStationClicked() {
        analyticsLogger.trackEvent(analyticsScreenName, ButtonName.FIND_NEAREST_STATION.key)
        findNearestPending = true
        if (viewModel.hasLocation()) {
            viewModel.selectNearestStationWithBikes()
        } else {
            requestUserLocation(true)
        }
    }

    override fun onGrabBikeClicked() {
        analyticsLogger.trackEvent(analyticsScreenName, ButtonName.GRAB_BIKE.key)
        navigateSafely {
            navigator.openGrabBike(this)
        }
    }

    override fun onTripUpdated(tripId: String) {
        logger.info("onTripStarted. Push about TripStart received")
        analyticsLogger.trackTripStarted()
    }

    override fun onDialogCancelled(code: Int) {
        super<DialogButtonListener>.onDialogCancelled(code)
    }

    /**
     * Dismissing the cancel-booking dialog is tracked as KEEP and dismissing the booking
     * confirmation as CANCEL. Other codes are not tracked.
     */
    override fun onDialogDismissed(code: Int) {
        when (code) {
            DIALOG_REQUEST_CODE_CANCEL_BOOKING -> analyticsLogger.trackEvent(PopupName.BOOKING_CANCEL_POPUP.key, ButtonName.KEEP.key)
            DIALOG_REQUEST_CODE_CONFIRM_BOOKING -> analyticsLogger.trackEvent(PopupName.BOOKING_CREATE.key, ButtonName.CANCEL.key)
        }
    }

    override fun onNegativeButtonClicked(code: Int) {
        super<DialogButtonListener>.onNegativeButtonClicked(code)
    }

    /**
     * Dispatches on the code set when the dialog was built. Dialogs built without a code, such as
     * the generic error popup, match no branch and do nothing here.
     */
    override fun onPositiveButtonClicked(code: Int) {
        when (code) {
            DIALOG_REQUEST_CODE_CANCEL_BOOKING -> {
                analyticsLogger.trackEvent(PopupName.BOOKING_CANCEL_POPUP.key, ButtonName.CANCEL_BOOKING.key)
                viewModel.cancelBooking()
            }
            DIALOG_REQUEST_CODE_LOGIN -> navigator.openLogin(this)
            DIALOG_REQUEST_CODE_EXPIRED_SUBSCRIPTION ->
                navigator.openProductsForResult(this, ACTIVITY_PRODUCTS_REQUEST_CODE)
            DIALOG_REQUEST_CODE_BIKE_UNAVAILABLE ->
                analyticsLogger.trackEvent(PopupName.BIKE_UNAVAILABLE.key, ButtonName.OK.key)
            DIALOG_REQUEST_CODE_CONFIRM_BOOKING -> {
                analyticsLogger.trackEvent(PopupName.BOOKING_CREATE.key, ButtonName.CONFIRM.key)
                viewModel.bookSelectedStation()
            }
        }
    }

    /**
     * Injection must come before initIntentHandling and registerObservers, because both use the
     * lateinit viewModel. The map arrives later through getMapAsync, which calls onMapReady.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activitySubcomponent.inject(this)
        initIntentHandling()
        // Animates size changes of children under the root layout, such as the details panel
        // appearing or the banner hiding.
        activity_map_root.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        lifecycle.addObserver(viewModel)
        registerObservers()
        activity_map_station_details.callback = this

        viewModel.setMapVisible(true)

        viewModel.loadDockStations()
        (supportFragmentManager.findFragmentById(R.id.activity_map_map) as SupportMapFragment).getMapAsync(this)
        showNextGenericMessage()

        showInitialStationDetails()
    }

    /**
     * Dialog codes identify which dialog a button callback belongs to. 104 matches the literal
     * used by showExpiredSubscriptionDialog. 13 is the request code passed when opening the
     * products screen for a result.
     */
    companion object {
        private const val DIALOG_REQUEST_CODE_CONFIRM_BOOKING = 101
        private const val DIALOG_REQUEST_CODE_LOGIN = 102
        private const val DIALOG_REQUEST_CODE_CANCEL_BOOKING = 103
        private const val DIALOG_REQUEST_CODE_EXPIRED_SUBSCRIPTION = 104
        private const val DIALOG_REQUEST_CODE_BIKE_UNAVAILABLE = 105
        private const val ACTIVITY_PRODUCTS_REQUEST_CODE = 13
    }

}
