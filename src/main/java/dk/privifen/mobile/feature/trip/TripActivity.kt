/*
 * Runs the screen for an active bike trip: a map of dock station clusters and the bike's position,
 * a trip details panel whose buttons drive unlock, lock, report, support and end-trip actions, and
 * an optional cockpit view refreshed by polling. The injected presenter and view model hold the
 * trip logic and call back into the TripContentView methods to show progress, banners, toasts and
 * dialogs. Each dialog carries a numeric id, and its button presses come back through
 * onPositiveButtonClicked, onNegativeButtonClicked and onDialogDismissed, which branch on that id.
 * onCreate wires the observers and asks for the map asynchronously, and onMapReady sets up
 * clustering and the map listeners. Cockpit polling runs between onResume and onPause. Bike issue
 * pushes are queued and shown one dialog at a time.
 */
package dk.privifen.mobile.feature.trip

import android.Manifest
import android.animation.LayoutTransition
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.CheckBox
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.vaimoo.privifen.R
import dk.privifen.mobile.config.ElementQueue
import dk.privifen.mobile.analytics.ButtonName
import dk.privifen.mobile.analytics.MapMarker
import dk.privifen.mobile.analytics.PopupName
import dk.privifen.mobile.analytics.RowItem
import dk.privifen.mobile.analytics.ScreenName
import dk.privifen.mobile.config.formatAssistLevel
import dk.privifen.mobile.h.logging.LoggerFactory
import dk.privifen.mobile.feature.localization.LocalizationRepository
import dk.privifen.mobile.feature.map.MapMarkers
import dk.privifen.mobile.feature.map.marker.bikeMarkerIcon
import dk.privifen.mobile.feature.map.marker.boundsBetween
import dk.privifen.mobile.feature.notifications.ControllerType
import dk.privifen.mobile.feature.notifications.NotificationSeverity
import dk.privifen.mobile.feature.notifications.SystemPushStatus
import dk.privifen.mobile.feature.trip.dialog.FirstUnlockDialog
import dk.privifen.mobile.model.DockStation
import dk.privifen.mobile.model.DockStationCluster
import dk.privifen.mobile.model.StationSelectionReason
import dk.privifen.mobile.model.TripDetails
import dk.privifen.mobile.repository.BikeRepository
import dk.privifen.mobile.repository.Session
import dk.privifen.mobile.ui.BaseStationMapActivity
import dk.privifen.mobile.ui.DialogButtonListener
import dk.privifen.mobile.ui.DockStationClusterRenderer
import dk.privifen.mobile.ui.InfoDialog
import dk.privifen.mobile.ui.OnViewClickListener
import dk.privifen.mobile.ui.widget.LifecycleListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.ParseException
import javax.inject.Inject
import android.view.ViewGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import dk.privifen.mobile.ui.widget.GoBikeTripInfoSection
import dk.privifen.mobile.ui.widget.GobikeTextView
import dk.privifen.mobile.ui.widget.TripCockpitView

/**
 * Dialog ids used below: 1 ends a trip outside a station, 2 ends one inside a station with free
 * docks, 3 retries an unlock, 4 reports connectivity, 8 confirms a lock and 9 reports a bike
 * issue; the three dialog callbacks at the end route on these numbers.
 */
class TripActivity : BaseStationMapActivity(), OnMapReadyCallback, DialogButtonListener, TripContentView, GoogleMap.OnMapClickListener {

    /**
     * Added as a lifecycle observer in onCreate. It runs trip actions and reports back through
     * this activity's TripContentView methods.
     */
    @Inject
    lateinit var tripPresenter: TripView

    @Inject
    lateinit var localizationManager: LocalizationRepository

    @Inject
    lateinit var viewModel: TripViewModel

    @Inject
    lateinit var eventTracker: Session

    @Inject
    lateinit var userSettings: BikeRepository

    /**
     * Used only to post the delayed cockpit refresh; stopCockpitPolling removes it again.
     */
    @Inject
    lateinit var handler: Handler

    /**
     * The subscription of the latest cockpit fetch; it is lateinit, so every use checks
     * isInitialized first.
     */
    private lateinit var cockpitDisposable: Disposable
    /**
     * Wall-clock milliseconds at which the last cockpit fetch started. Its starting value of 0
     * makes the first requestCockpitUpdate fetch at once, because the elapsed time then far
     * exceeds any refresh interval.
     */
    private var lastCockpitFetchTime: Long = 0L
    /**
     * Localized strings loaded in onCreate and passed to formatAssistLevel; they are loaded before
     * the cockpit button is wired, so a fetch never runs without them.
     */
    private lateinit var hashMap: HashMap<String, String>
    /**
     * The single bike marker, created on the first showBikeLocation and then reused.
     */
    private var locationMarker: Marker? = null

    private val logger = LoggerFactory.create(TripActivity::class.java)

    // The activity's map, kept in BaseStationMapActivity.googleMap
    private var map: GoogleMap
        get() = googleMap
        set(value) { googleMap = value }

    // Views of activity_trip
    private val actionProgress: View by lazy { findViewById<View>(R.id.actionProgress) }
    /**
     * These views are looked up on first access and cached, so none may be touched before the
     * activity_trip layout is in place.
     */
    private val actionProgressMessage: GobikeTextView by lazy { findViewById<GobikeTextView>(R.id.actionProgressMessage) }
    private val bannerMessage: GobikeTextView by lazy { findViewById<GobikeTextView>(R.id.bannerMessage) }
    private val menu_report: GobikeTextView by lazy { findViewById<GobikeTextView>(R.id.menu_report) }
    private val activity_trip_button_cockpit: FloatingActionButton by lazy { findViewById<FloatingActionButton>(R.id.activity_trip_button_cockpit) }
    private val activity_trip_cockpit_details: TripCockpitView by lazy { findViewById<TripCockpitView>(R.id.activity_trip_cockpit_details) }
    private val activity_trip_map_button_my_location: View by lazy { findViewById<View>(R.id.activity_trip_map_button_my_location) }
    private val activity_trip_map_container: View by lazy { findViewById<View>(R.id.activity_trip_map_container) }
    private val activity_trip_root: ViewGroup by lazy { findViewById<ViewGroup>(R.id.activity_trip_root) }
    private val activity_trip_trip_details: GoBikeTripInfoSection by lazy { findViewById<GoBikeTripInfoSection>(R.id.activity_trip_trip_details) }

    // Camera follows the user's location until the user moves the map
    private var gps_centerOnLocation = true

    /**
     * One shared Runnable instance, so that handler.removeCallbacks in stopCockpitPolling can
     * match and drop the posted refresh.
     */
    private val cockpitRefreshTask = Runnable { fetchCockpitDetails() }

    // Queued bike issue pushes; the first one in the queue is the one shown
    private val systemPushQueue = ElementQueue(arrayListOf<Any>())

    override fun getHostActivity(): TripActivity {
        return this
    }

    /**
     * Whether the cockpit view is visible.
     */
    private val isCockpitShown: Boolean
        get() = activity_trip_cockpit_details.visibility == View.VISIBLE

    // The five lifecycle callbacks carry the trip buttons: onUnlockClicked unlocks, onReportIssueClicked reports an
    // issue, onLockClicked locks, onCallSupportClicked calls support, onEndTripClicked ends the trip.
    private val serviceButtonListener = object : LifecycleListener {
        // The unlock result comes back later through showUnlockResult.
        override fun onUnlockClicked() {
            tracker.logEvent(analyticsScreenName, ButtonName.UNLOCK_BIKE.value)
            tripPresenter.setStopCoordinatorsOnResume(false)
            tripPresenter.runAction(TripAction.UNLOCK_BIKE)
        }

        override fun onReportIssueClicked() {
            // A missing bike number opens the report screen with an empty string. The menu path
            // below does the same.
            navigator.openReportIssue(this@TripActivity, tripPresenter.getBikeNumber() ?: "")
        }

        override fun onLockClicked() {
            tracker.logEvent(analyticsScreenName, ButtonName.LOCK_BIKE.value)
            tripPresenter.requestLockBike()
        }

        // ACTION_DIAL only opens the dialer with the support number filled in and does not place
        // the call, so no call permission is needed.
        override fun onCallSupportClicked() {
            tracker.logEvent(analyticsScreenName, ButtonName.CALL_SUPPORT.value)
            tracker.logSupportCall()
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data = Uri.parse(appConfig.supportPhoneUri())
            startActivity(callIntent)
        }

        // END_TRIP_PENALTY is passed here, not RETURN_BIKE; RETURN_BIKE is run from the end-trip
        // dialogs' buttons.
        override fun onEndTripClicked() {
            tracker.logEvent(analyticsScreenName, ButtonName.END_TRIP.value)
            tripPresenter.setStopCoordinatorsOnResume(false)
            tripPresenter.runAction(TripAction.END_TRIP_PENALTY)
        }
    }

    /**
     * Must run after onMapReady has created clusterManager, since marker clicks and camera-idle
     * events go to it. Camera-idle lets it re-cluster after each pan or zoom.
     */
    private fun setupMapListeners() {
        // Only camera moves started by a user gesture turn off auto centering. The camera
        // animations the app starts itself, as in onLocationUpdated, report other reasons and
        // leave it on.
        map.setOnCameraMoveStartedListener { reason ->
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                logger.debug("user moved camera. Disabling auto centering")
                gps_centerOnLocation = false
            }
        }
        map.setOnMapClickListener(this)
        map.setOnMarkerClickListener(clusterManager)
        map.setOnCameraIdleListener(clusterManager)
    }

    /**
     * Checked both before a fetch and before scheduling one, so hiding the cockpit or disabling it
     * ends the polling loop at its next step.
     */
    private val shouldPollCockpit: Boolean
        get() = appConfig.isCockpitEnabled() && isCockpitShown

    // Removes a pending cockpit refresh and cancels a fetch in flight so no fetch runs while
    // paused; onResume starts polling again if the cockpit is visible.
    private fun stopCockpitPolling() {
        handler.removeCallbacks(cockpitRefreshTask)
        if (::cockpitDisposable.isInitialized) cockpitDisposable.dispose()
    }

    /**
     * Fetches the cockpit details once and schedules the next update, if the cockpit is visible.
     */
    private fun fetchCockpitDetails() {
        // This method and requestCockpitUpdate form the polling loop: a fetch finishes, either
        // result schedules the next one, and the posted runnable calls back here.
        logger.debug("fetchCockpitDetails()")
        if (!shouldPollCockpit) {
            logger.debug("fetchCockpitDetails() - aborting")
            return
        }
        // The timestamp is taken when the fetch starts, so the refresh interval counts from the
        // start of one fetch to the start of the next, not from when a result arrives.
        lastCockpitFetchTime = System.currentTimeMillis()
        // CompositeDisposable.delete removes the previous subscription without disposing it, so
        // finished fetches do not pile up in the composite.
        if (::cockpitDisposable.isInitialized) compositeDisposable.delete(cockpitDisposable)
        cockpitDisposable = viewModel.getCockpitDetails()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ maybeTrip ->
                    if (maybeTrip.isPresent()) {
                        logger.info("fetchCockpitDetails() trip is present. fill trip details")
                        activity_trip_cockpit_details.setTripCockpitDetail(maybeTrip.get())
                        // When localized assist levels are on, the level is formatted with the
                        // loaded strings; otherwise its number is shown as plain text.
                        val cockpitDetails = if (appConfig.isAssistLevelLocalized()) formatAssistLevel(maybeTrip.get().assistLevel, hashMap) else maybeTrip.get().assistLevel.toString()
                        activity_trip_cockpit_details.setAssistLevel(cockpitDetails)
                        requestCockpitUpdate()
                    } else {
                        logger.info("fetchCockpitDetails() trip is not present. go to map")
                        runNavigation { navigator.openMap(this) }
                        finish()
                    }
                }, { throwable ->
                    logger.error("error when checking onGetCockpitUpdate. " + throwable.message)
                    // A failed fetch still schedules the next one, so polling goes on through
                    // errors.
                    requestCockpitUpdate()
                })

        compositeDisposable.add(cockpitDisposable)
    }

    /**
     * Schedules an update for the cockpit. Only does so if the cockpit is visible.
     */
    private fun requestCockpitUpdate() {
        logger.debug("requestCockpitUpdate()")
        if (!shouldPollCockpit) {
            logger.debug("requestCockpitUpdate() - aborting")
            return
        }

        // Example: with a 5000 ms interval and the last fetch started 2000 ms ago, the next one is
        // posted in 3000 ms; if it started 6000 ms ago, the result is -1000 and the fetch runs
        // now.
        val timeSinceLastRequest = System.currentTimeMillis() - lastCockpitFetchTime
        val timeUntilNextRequest = appConfig.cockpitRefreshInterval() - timeSinceLastRequest

        if (timeUntilNextRequest <= 0) {
            fetchCockpitDetails()
        } else {
            handler.postDelayed(cockpitRefreshTask, timeUntilNextRequest)
        }
    }

    /**
     * Shows the first-unlock dialog and then tells the view model it was shown.
     */
    private fun showWelcomeDialog() {
        FirstUnlockDialog().show(supportFragmentManager, null)
        viewModel.onWelcomeDialogShown()
    }

    /**
     * Shows the head of the queue but leaves it there; it is removed only when the dialog's OK (id
     * 9) is pressed, which then calls this again for the next entry. The dialog cannot be
     * cancelled, so the user must press OK to move on.
     */
    private fun showBikeIssueDialog() {

        if (!systemPushQueue.isEmpty()) {
            val systemPush = systemPushQueue.peek() as SystemPushStatus
            val titleResourceId = titleResourceIdFor(systemPush.controllerType)
            val notificationSeverity = systemPush.severity

            val builder = InfoDialog.Builder()

            // The title string takes the severity word as a format argument. A severity other than
            // WARNING or ERROR returns without showing a dialog.
            when (notificationSeverity) {
                NotificationSeverity.WARNING -> {
                    builder.setTitle(getString(titleResourceId, getString(R.string.view_ride_popup_bike_issue_severity_warning)))
                    builder.setMessage(R.string.view_ride_popup_bike_issue_warning_message)
                }

                NotificationSeverity.ERROR -> {
                    builder.setTitle(getString(titleResourceId, getString(R.string.view_ride_popup_bike_issue_severity_error)))
                    builder.setMessage(R.string.view_ride_popup_bike_issue_message)
                }

                else -> return
            }
            builder.setPositiveButton(R.string.component_popup_button_ok)
            builder.setIcon(R.drawable.ic_warning_red)
            builder.setDialogId(9)
            builder.setCancelable(false)

            builder.build().show(supportFragmentManager, "dialog")
        }
    }

    /**
     * The when has no else branch, so it must cover every ControllerType value, and adding a value
     * stops this from compiling.
     */
    private fun titleResourceIdFor(controller: ControllerType): Int {
        return when (controller) {
            ControllerType.BMS -> R.string.view_ride_popup_bike_issue_object_battery
            ControllerType.MCU -> R.string.view_ride_popup_bike_issue_object_motor
            ControllerType.GENERIC -> R.string.view_ride_popup_bike_issue_object_vehicle
        }
    }

    override fun showLockFailedError() {
        logger.info("indicateEndTripError")
        hideProgress()
        val message = getString(R.string.view_ride_toast_lock_fail_message)

        showToast(message)
    }

    /**
     * A push is queued only if its severity is enabled in the push settings; other severities are
     * dropped.
     */
    private fun handleSystemPush(payload: SystemPushStatus) {
        when (payload.severity) {
            NotificationSeverity.WARNING -> if (pushSettings.isWarningEnabled()) {
                systemPushQueue.add(payload)
            }
            NotificationSeverity.ERROR -> if (pushSettings.isErrorEnabled()) {
                systemPushQueue.add(payload)
            }
            else -> {
            }
        }

        // The dialog opens only when this payload is now the single entry, meaning the queue was
        // empty before it arrived. Example: two pushes arrive together; the first opens a dialog
        // and the second waits until OK removes the first. A dropped payload fails the identity
        // check and opens nothing.
        if (systemPushQueue.size() == 1 && systemPushQueue.peek() === payload) {
            // only if first
            showBikeIssueDialog()
        }
    }

    /**
     * Show the information about the station that the user tapped on the map.
     *
     * @param station
     */
    private fun onSelectedDockStationChanged(station: DockStation?) {
        logger.debug("onSelectedDockStationChanged. selectedStation = $station")
        // The free-docks setting is passed along with the station, which may be null.
        activity_trip_trip_details.updateStation(station, appConfig.showFreeDocks())
    }

    /**
     * Fills two_string_format with the screen title and the bike's visual id.
     */
    private fun formatTitle(bikeVisualId: String): String {
        val string = getString(R.string.two_string_format)
        return String.format(string, getString(R.string.view_ride_view_title), bikeVisualId)
    }

    private fun setTitleText(text: String) {
        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            supportActionBar.title = formatTitle(text)
        }
    }

    override fun createContentView(): View {
        val view = View.inflate(this, R.layout.activity_trip, null)
        return view
    }

    /**
     * Returns early when the activity is not resumed, in which case the progress overlay keeps its
     * current visibility.
     */
    override fun hideProgress() {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return
        }
        actionProgress.visibility = View.GONE
    }

    /**
     * Shows the progress indicator with the given message.
     */
    override fun showProgress(stringResource: Int) {
        actionProgressMessage.text = getString(stringResource)
        actionProgress.visibility = View.VISIBLE
    }

    override fun indicatePushTimeoutError() {
        logger.info("indicatePushTimeoutError")
        hideProgress()
        val message = getString(R.string.component_toast_unexpected_message)

        showToast(message)
    }

    /**
     * When the user wishes to lock the bike.
     */
    override fun showLockConfirmationDialog() {
        // Dialog id 8: the positive button locks through the presenter, and dismissing it logs the
        // event and hides progress.
        val builder = InfoDialog.Builder()
        builder.setTitle(R.string.view_ride_popup_lock_title)
        builder.setMessage(R.string.view_ride_popup_lock_message)
        builder.setPositiveButton(R.string.view_ride_popup_lock_button_positive)
        builder.setDismissButton(R.string.component_popup_button_dismiss)
        builder.setIcon(R.drawable.ic_info)
        builder.setExtraView(R.layout.info_dialog_view_dont_ask_again)
        builder.setDialogId(8)

        val infoDialog = builder.build()
        // The checkbox is inverted on its way to the presenter: checking "don't ask again" sets
        // the ask-for-confirmation flag to false.
        infoDialog.setExtraViewListener(object : OnViewClickListener {
            override fun onExtraViewChange(view: View) {
                if (view is CheckBox) {
                    val doNotAskAgain = view.isChecked
                    logger.debug("showLockConfirmationDialog().onExtraViewChange() don't ask: $doNotAskAgain")
                    tripPresenter.setAskLockConfirmation(!doNotAskAgain)
                }
            }
        })
        infoDialog.show(supportFragmentManager, "dialog")
    }

    /**
     * The bike has no valid GPS location, so the trip can't be ended.
     */
    override fun showBikeHasNoLocationDialog() {
        logger.info("indicateEndTripError GPS location invalid.")
        hideProgress()
        // No dialog id is set here, so this dialog's buttons match none of the ids handled in the
        // dialog callbacks.
        val builder = InfoDialog.Builder()
        builder.setTitle(R.string.view_ride_popup_bike_has_no_location_title)
        builder.setMessage(R.string.view_ride_popup_bike_has_no_location_message)
        builder.setPositiveButton(R.string.component_button_close_label)
        builder.setIcon(R.drawable.ic_gps)
        builder.build().show(supportFragmentManager, "dialog")
    }

    /**
     * Shows a dialog about a connectivity issue.
     */
    override fun showConnectivityIssueDialog() {
        val builder = InfoDialog.Builder()
        builder.setTitle(R.string.view_ride_popup_connectivity_issue_title)
        builder.setMessage(R.string.view_ride_popup_connectivity_issue_message)
        builder.setPositiveButton(R.string.component_popup_button_dismiss)
        builder.setIcon(R.drawable.ic_warning)
        builder.setDialogId(4)
        builder.build().show(supportFragmentManager, "dialog")
    }

    /**
     * Show the location of the bike on the map.
     *
     * @param latitude the latitude of the bike
     * @param longitude the longitude of the bike
     */
    override fun showBikeLocation(latitude: Double, longitude: Double) {
        // One bike marker is reused. The first call creates it, later calls move it, and
        // hideBikeLocation only hides it.
        if (locationMarker != null) {
            locationMarker?.position = LatLng(latitude, longitude)
            locationMarker?.isVisible = true
        } else {
            val markerOptions = MarkerOptions()
            markerOptions.icon(bikeMarkerIcon(this))
            markerOptions.position(LatLng(latitude, longitude))
            locationMarker = map.addMarker(markerOptions)
        }
    }

    /**
     * Turns auto centering back on; the next location update then animates the camera to the user.
     */
    override fun onLocationRequested() {
        logger.debug("onMyLocation button click set to true")
        gps_centerOnLocation = true
    }

    override fun hideBikeLocation() {
        locationMarker?.isVisible = false
    }

    override fun onUserLocationFound(location: Location?) {
        // Before the map is ready, this does nothing; onMapReady then enables the layer itself if
        // location permission is granted.
        if (isMapInitialized()) {
            enableMyLocationLayer()
        }
    }

    override fun onNoActiveTrip() {
        // Opens the map screen and closes this one.
        runNavigation { navigator.openMap(this) }
        finish()
    }

    /**
     * The order matters: map must be set before the cluster manager and renderer are built on it,
     * and setupMapListeners must come after them because it registers clusterManager as a
     * listener.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        clusterManager = ClusterManager<DockStationCluster>(this, map)
        clusterRenderer = DockStationClusterRenderer(clusterManager, map, this)
        clusterManager.setRenderer(clusterRenderer)
        clusterManager.setOnClusterItemClickListener { cluster ->
            tracker.logEvent(analyticsScreenName, MapMarker.MARKER_DOCK_STATION.value)
            // Reverse lookup of the station id from the clusters map by value. first() throws if
            // no entry holds the tapped item.
            val stationId = clusters.filter { it.value == cluster }.keys.first()
            val selectedStation = viewModel.findStationById(stationId)
            val lastLocation = locationManager.lastLocation

            // Selection happens only when the station is known and a last user location exists.
            // Returning true marks the click as handled, so the map does not also run its default
            // marker behaviour.
            if (selectedStation != null && lastLocation != null) {
                val marker = clusterRenderer.getMarker(cluster)
                focusStation(selectedStation)
                onStationFocused()
                map.animateCamera(CameraUpdateFactory.newLatLng(marker.position))
                viewModel.selectStation(selectedStation, StationSelectionReason.MANUAL, true)
            }
            true
        }

        // Zoom in on a tapped cluster
        clusterManager.setOnClusterClickListener { cluster ->
            val marker = clusterRenderer.getMarker(cluster)
            // Zooms in by 2.5 levels around the tapped cluster, for example from zoom 12 to 14.5.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.position, map.cameraPosition.zoom + 2.5f))
            true
        }
        initLocationButton(googleMap, activity_trip_map_button_my_location)
        configureMap()
        setupMapListeners()
        tripPresenter.onMapLoaded()
        // Clears any station selection once the map has loaded.
        viewModel.selectStation(null, StationSelectionReason.OTHER, false)

        // The my-location layer needs fine location permission, so it is switched on here only
        // when that is already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            enableMyLocationLayer()
        }
    }

    override fun onMapClick(latLng: LatLng?) {
        // A tap on empty map clears the selection; marker taps go to the cluster manager instead.
        viewModel.selectStation(null, StationSelectionReason.MANUAL, false)
    }

    /**
     * Update the trip details.
     *
     * @param tripDetails the trip details to show
     */
    @Throws(ParseException::class)
    override fun showTripDetails(tripDetails: TripDetails) {
        activity_trip_trip_details.setTripDetails(tripDetails)
        // With no bike or no visual id, the title is formatted with an empty string.
        setTitleText(tripDetails.bike?.bikeVisualId ?: "")
    }

    /**
     * Dialog id 2 has three buttons: positive opens the return guide, negative ends the trip with
     * a fee via RETURN_BIKE, and dismiss only logs and hides progress.
     */
    override fun endTripInsideStationWithFreeDocks(price: String) {
        logger.info("endTripInsideStationWithFreeDocks")
        val builder = InfoDialog.Builder()
        builder.setTitle(R.string.view_ride_popup_end_trip_title)
        // The price and the fixed currency code fill the message's format arguments.
        builder.setMessage(getString(R.string.view_ride_popup_end_trip_inside_message, price, "DKK"))
        builder.setPositiveButton(R.string.view_ride_popup_end_trip_inside_button_positive)
        builder.setDismissButton(R.string.view_ride_popup_end_trip_button_continue)
        builder.setNegativeButton(R.string.view_ride_popup_end_trip_button_end_with_fee)
        builder.setIcon(R.drawable.ic_info)
        builder.setDialogId(2)
        builder.build().show(supportFragmentManager, "dialog")
    }

    override fun endTripOutsideStation(price: String) {
        logger.info("endTripOutsideStation")

        // outside station, time for penalty
        val builder = InfoDialog.Builder()
        builder.setTitle(getString(R.string.view_ride_popup_end_trip_outside_title, price, "DKK"))
        builder.setMessage(getString(R.string.view_ride_popup_end_trip_outside_message, price, "DKK"))
        builder.setPositiveButton(R.string.component_button_circular_end_trip_label)
        builder.setDismissButton(R.string.view_ride_popup_end_trip_button_back_to_trip)
        builder.setIcon(R.drawable.ic_warning_red)
        // For id 1, the positive button runs RETURN_BIKE, and dismissing it returns to the trip.
        builder.setDialogId(1)
        builder.build().show(supportFragmentManager, "dialog")
    }

    /**
     * Shows the lock controls of a locked bike, or the unlock controls of an unlocked one.
     */
    override fun updateLockControls(locked: Boolean) {
        activity_trip_trip_details.updateLockControls(locked)
    }

    override fun setLoading(isEnabled: Boolean) {

    }

    /**
     * The location is stored in the view model even when centering is off, so
     * displayDockingStationsOnMap can later frame the station together with the user.
     */
    override fun onLocationUpdated(location: Location?) {
        logger.debug("onUserLocationUpdated. location != null ${location != null} shouldcenterLocation = $gps_centerOnLocation")
        if (location != null) {
            viewModel.lastLocation = location
        }

        if (gps_centerOnLocation && location != null) {
            val cameraPositionBuilder = CameraPosition.Builder()
            cameraPositionBuilder.target(LatLng(location.latitude, location.longitude))
            // Centering uses a fixed street-level zoom of 17.
            cameraPositionBuilder.zoom(17f)
            val update = CameraUpdateFactory.newCameraPosition(cameraPositionBuilder.build())
            map.animateCamera(update)
        }
    }

    override fun hideMotorAssistBanner() {
        bannerMessage.visibility = View.GONE
        bannerMessage.text = ""
    }

    /**
     * Marker style follows the free-docks setting, just like the dockStations observer in
     * onCreate.
     */
    override fun displayDockingStationsOnMap(dockStations: List<DockStation>) {
        applyStations(dockStations, if (appConfig.showFreeDocks()) MapMarkers.MarkerStyle.FREE_DOCKS else MapMarkers.MarkerStyle.AVAILABLE_BIKES)

        // A needed camera update turns auto centering off so that later location updates do not
        // override the framed view. It frames both the selected station and the user when a
        // location is known, and centers on the station alone otherwise. With no selected station,
        // the camera stays where it is.
        if (viewModel.needsCameraUpdate()) {
            gps_centerOnLocation = false
            val selectedStation = viewModel.selectedStation.value?.station
            if (selectedStation != null) {
                logger.debug("displayDockingStationsOnMap() needs camera update for $selectedStation & ${viewModel.lastLocation}")
                val lastKnownLocal = viewModel.lastLocation
                if (lastKnownLocal != null) {
                    applyBounds(boundsBetween(selectedStation, lastKnownLocal))
                } else {
                    moveCameraToLocation(selectedStation.location.latitude, selectedStation.location.longitude)
                }
            }
        }
    }

    /**
     * Shows a banner that the motor assistance will be turned off soon.
     */
    override fun showMotorAssistOffSoonBanner() {
        bannerMessage.visibility = View.VISIBLE
        bannerMessage.text = getString(R.string.component_toast_motor_assistant_turned_off_soon_title)
    }

    /**
     * Shows a banner that the motor assistance has been turned off.
     */
    override fun showMotorAssistOffBanner() {
        bannerMessage.visibility = View.VISIBLE
        bannerMessage.text = getString(R.string.component_toast_motor_assistant_turned_off_title)
    }

    /**
     * Shows the unlocked bike's controls on success, otherwise offers to retry the unlock.
     *
     * @param succeeded true if the unlock succeeded
     */
    override fun showUnlockResult(succeeded: Boolean) {
        // On success, shows the controls of an unlocked bike. On failure, dialog id 3 offers a
        // retry, which reruns UNLOCK_BIKE.
        if (succeeded) {
            activity_trip_trip_details.updateLockControls(false)
        } else {
            val builder = InfoDialog.Builder()
            builder.setTitle(R.string.view_ride_popup_unlock_retry_title)
            builder.setMessage(R.string.view_ride_popup_unlock_retry_message)
            builder.setPositiveButton(R.string.view_ride_popup_unlock_retry_button_positive)
            builder.setDismissButton(R.string.component_popup_button_dismiss)
            builder.setIcon(R.drawable.ic_warning_red)
            builder.setDialogId(3)
            builder.build().show(supportFragmentManager, "dialog")
        }
    }

    /**
     * Shows the bike's battery level, in percent, on the UI.
     *
     * @param batteryLevel the battery level in percent.
     */
    override fun showBatteryLevel(batteryLevel: Int) {
        activity_trip_trip_details.setBatteryLevel(batteryLevel)
    }

    override fun onTripUpdated(tripId: String) {
        super.onTripUpdated(tripId)
        // The current trip id is compared as a string. With no trip details, the null-safe call
        // turns the id into "null", so any real trip id then differs and the trip screen is
        // reopened.
        if (tripId != tripPresenter.getTripDetails()?.tripId.toString()) {
            runNavigation { navigator.openTrip(this) }
        }
    }

    override val analyticsScreenName: String get() {
        return ScreenName.TRIP.value
    }

    /**
     * Injection has to happen first, because every later step uses injected fields. Attaching the
     * presenter and view model to the lifecycle lets them follow this activity's state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activitySubcomponent.inject(this)
        lifecycle.addObserver(tripPresenter)
        lifecycle.addObserver(viewModel)

        viewModel.dockStations.observe(this, Observer { list ->
            logger.debug("stations were updated")
            val markerType = if (appConfig.showFreeDocks()) MapMarkers.MarkerStyle.FREE_DOCKS else MapMarkers.MarkerStyle.AVAILABLE_BIKES
            applyStations(list, markerType)
            // The view model is told once the stations have been redrawn.
            viewModel.onStationsUpdated()
        })

        viewModel.selectedStation.observe(this, Observer { station -> onSelectedDockStationChanged(station.station) })

        viewModel.bookingExpirationInfo.observe(this, Observer { expirationInfo -> showBookingExpiration(expirationInfo) })
        hashMap = localizationManager.getStrings()
        // LayoutTransition.CHANGING animates children changing size, such as the banner or the
        // details panel; the root layout must have a LayoutTransition set, or this call fails.
        activity_trip_root.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        activity_trip_trip_details.setServiceButtonListener(serviceButtonListener)

        val mapFragment = supportFragmentManager.findFragmentById(R.id.activity_trip_map) as SupportMapFragment
        // The map arrives later in onMapReady; code that needs it checks isMapInitialized or runs
        // from there.
        mapFragment.getMapAsync(this)

        // The cockpit button appears only when the cockpit is enabled. Switching to the cockpit
        // starts polling. Switching back leaves any posted refresh in place, but that refresh then
        // sees the cockpit hidden and stops.
        if (appConfig.isCockpitEnabled()) {
            activity_trip_button_cockpit.show()
            // Toggles between the map and the cockpit view
            activity_trip_button_cockpit.setOnClickListener {
                logger.debug("cockpit button pressed, cockpit visible: " + isCockpitShown + ".")
                if (isCockpitShown) {
                    activity_trip_button_cockpit.setImageResource(R.drawable.cockpit)
                    activity_trip_map_container.visibility = View.VISIBLE
                    activity_trip_cockpit_details.visibility = View.GONE
                } else {
                    activity_trip_button_cockpit.setImageResource(R.drawable.maps)
                    activity_trip_map_container.visibility = View.GONE
                    activity_trip_cockpit_details.visibility = View.VISIBLE
                    requestCockpitUpdate()
                }
            }
        }
        showNextGenericMessage()

        // Shown only when the view model asks for it; showWelcomeDialog then reports it as shown.
        if (viewModel.shouldShowWelcomeDialog()) {
            showWelcomeDialog()
        }
    }

    override fun onDestroy() {
        // The presenter is told before the activity finishes its own teardown.
        tripPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onMenuItemClick(view: View) {
        if (view.id == menu_report.id) {
            logger.info("onMenuItemClick.Report")
            tracker.logEvent(analyticsScreenName, RowItem.REPORT_ISSUE.value)
            // A missing bike number opens the report screen with an empty string.
            navigator.openReportIssue(this, tripPresenter.getBikeNumber() ?: "")
        } else {
            super.onMenuItemClick(view)
        }
    }

    /**
     * Location updates and cockpit polling both stop while paused; onResume restarts the polling
     * only if the cockpit is still visible.
     */
    override fun onPause() {
        locationManager.stopLocationUpdates()
        stopCockpitPolling()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (isCockpitShown) {
            requestCockpitUpdate()
        }

        // The presenter refreshes on every resume, whether or not the cockpit is shown.
        tripPresenter.refresh()
    }

    override fun onStart() {
        super.onStart()
        if (appConfig.isSystemPushEnabled()) {
            // There is no observeOn here, so handleSystemPush runs on whatever thread systemPushes
            // emits on. The subscription goes into startedDisposables.
            val disposable = sessionEvents.systemPushes()
                    .subscribe { handleSystemPush(it) }
            startedDisposables.add(disposable)
        }
    }

    override fun onDockStationSelected(dockStationWithBooking: Int) {
        logger.debug("selectDockStationWithBooking() $dockStationWithBooking")
        // The integer received is passed to the view model as the station id to select.
        viewModel.setSelectedStationId(dockStationWithBooking)
    }

    override fun showCantReturnBikeError() {
        logger.info("indicateEndTripError")
        hideProgress()
        val message = getString(R.string.view_ride_toast_cant_return_bike_message)

        showToast(message)
    }

    override fun usesNfc(): Boolean {
        return false
    }

    override fun openMapForEndedTrip() {
        // Opens the map on top and finishes this screen, so the ended trip's screen does not stay
        // behind it.
        navigator.openMapOnTop(this as Context)
        finish()
    }

    /**
     * Only ids 1, 2, 3 and 8 log an event and hide progress; any other id, including the bike
     * issue and connectivity dialogs, returns with progress untouched.
     */
    override fun onDialogDismissed(dialogId: Int) {
        if (dialogId == 1) {
            tracker.logEvent(PopupName.END_TRIP.value, ButtonName.BACK_TO_TRIP.value)
        } else if (dialogId == 2) {
            tracker.logEvent(PopupName.END_TRIP.value, ButtonName.CONTINUE.value)
        } else if (dialogId == 3) {
            tracker.logEvent(PopupName.UNLOCK_FAILED.value, ButtonName.DISMISS.value)
        } else if (dialogId == 8) {
            tracker.logEvent(PopupName.LOCK_BIKE.value, ButtonName.DISMISS.value)
        } else {
            return
        }
        hideProgress()
    }

    companion object {}

    /**
     * Unknown ids are ignored. Id 9 is the only one that acts on the push queue: it removes the
     * confirmed issue and shows the next one.
     */
    override fun onPositiveButtonClicked(dialogId: Int) {
        when (dialogId) {
            1 -> {
                tracker.logEvent(PopupName.END_TRIP.value, ButtonName.DOCK_BIKE.value)
                hideProgress()
                // The same action as the fee button of dialog id 2 in onNegativeButtonClicked.
                tripPresenter.runAction(TripAction.RETURN_BIKE)
            }
            2 -> {
                tracker.logEvent(PopupName.END_TRIP.value, ButtonName.CONTINUE_TRIP.value)
                hideProgress()
                runNavigation { navigator.openReturnGuide(this) }
            }
            3 -> {
                tripPresenter.runAction(TripAction.UNLOCK_BIKE)
                tracker.logEvent(PopupName.UNLOCK_FAILED.value, ButtonName.RETRY.value)
            }
            8 -> {
                tracker.logEvent(PopupName.LOCK_BIKE.value, ButtonName.LOCK_BIKE.value)
                tripPresenter.lockBike()
            }
            9 -> {
                // Drop the confirmed issue and show the next queued one
                systemPushQueue.remove()
                showBikeIssueDialog()
            }
        }
    }

    override fun setEndTripEnabled(enabled: Boolean) {
        activity_trip_trip_details.setEndTripEnabled(enabled)
    }

    override fun onNegativeButtonClicked(dialogId: Int) {
        // Only dialog id 2 sets a negative button, so no other id is handled here.
        if (dialogId == 2) {
            tracker.logEvent(PopupName.END_TRIP.value, ButtonName.END_WITH_FEE.value)
            tripPresenter.runAction(TripAction.RETURN_BIKE)
        }
    }
}
