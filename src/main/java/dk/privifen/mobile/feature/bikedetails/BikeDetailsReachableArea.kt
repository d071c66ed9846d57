/*
 * Shows how far the currently selected bike can travel from its dock station, drawn as a circle
 * around that station on a map. onCreate injects dependencies and requests the map asynchronously.
 * When the map is ready, onMapReady looks up the bike and its station, places a centred marker,
 * and adds a circle whose radius comes from calculateReachableRadius. It then derives the camera
 * zoom from that circle with calculateZoom. If the bike or its station cannot be found, the
 * activity finishes instead.
 */
package dk.privifen.mobile.feature.bikedetails

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.vaimoo.privifen.R
import dk.privifen.mobile.analytics.ButtonName
import dk.privifen.mobile.analytics.ScreenName
import dk.privifen.mobile.h.logging.LoggerFactory
import dk.privifen.mobile.feature.map.MapFirestoreViewModel
import dk.privifen.mobile.model.Bike
import dk.privifen.mobile.repository.BikeRepository
import dk.privifen.mobile.ui.BaseActivity
import javax.inject.Inject
import kotlin.math.ln

class BikeDetailsReachableArea : BaseActivity(), OnMapReadyCallback {

    private lateinit var map: GoogleMap
    /**
     * Lazily created map from view id to the result of findViewById, filled only by
     * findCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    @Inject
    lateinit var viewModel: MapFirestoreViewModel

    @Inject
    lateinit var bikeRepository: BikeRepository

    private val screenName = ScreenName.REACHABLE_AREA.key

    override val analyticsScreenName: String
        get() = screenName

    private val logger4 = LoggerFactory.get(BikeDetailsReachableArea::class.java)

    override fun onMapReady(googleMap: GoogleMap) {
        val bike = bikeRepository.getBike()
        // The station is looked up only when a bike exists; a dockStationId that matches no
        // station leaves station null and ends in finish() below.
        val station = if (bike != null) viewModel.findStationById(bike.dockStationId) else null

        if (bike != null && station != null) {
            // `map` is assigned only here, so applyMapStyle and anything else using `map` must
            // run after this line.
            map = googleMap

            map.setOnMapLoadedCallback(object : GoogleMap.OnMapLoadedCallback {
                override fun onMapLoaded() {
                    logger4.log("Map loaded.")
                }
            })
            // Padding is in pixels and keeps the top 130 pixels (TOP_PADDING_FOR_ACTIONBAR) out of
            // the map's usable area, including where the camera centres.
            map.setPadding(
                0,
                TOP_PADDING_FOR_ACTIONBAR.toInt(),
                0,
                0
            )
            val uiSettings = map.uiSettings
            uiSettings.setMapToolbarEnabled(false)
            applyMapStyle()

            // Both the marker and the circle are centred on the dock station's coordinates, not on
            // a position reported by the bike itself.
            val bikeLatLng = LatLng(
                station.location.latitude, station.location.longitude
            )

            val markerOptions = MarkerOptions()
            markerOptions.position(bikeLatLng)
            markerOptions.title("Bike " + bike.bikeVisualId)
            markerOptions.icon(
                BitmapDescriptorFactory.fromBitmap(
                    loadMarkerBitmap(
                        this,
                        R.drawable.round_marker_bike_point
                    )
                )
            )
            // Anchoring at the icon's middle puts the round marker's centre on the station rather
            // than its bottom edge.
            markerOptions.anchor(0.5f, 0.5f)
            map.addMarker(markerOptions)

            val options = CircleOptions()
                .center(bikeLatLng)
                .radius(calculateReachableRadius(bike))
                .strokeWidth(3.0f)
            options.strokeColor(ContextCompat.getColor(this, R.color.reachable_area_circle_stroke))
            options.fillColor(ContextCompat.getColor(this, R.color.reachable_area_circle_fill))
            val circle = map.addCircle(options)

            // here we can use circle object to get radius etc.
            val zoomLevel = calculateZoom(circle).toFloat()

            // Example: if circle.radius returns 1000, then 1000 * 1.7 / 500 = 3.4, log2(3.4) ≈ 1.77
            // and the zoom is ≈ 14.23.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(bikeLatLng, zoomLevel))
        } else {
            // Reached when either the bike or its station is missing, so the activity closes
            // rather than showing a map without a circle.
            logger4.log("b. bike == null")
            finish()
        }
    }

    /**
     * Must run after `map` is set; if the style fails to apply, only an error is logged and the
     * default look stays.
     */
    private fun applyMapStyle() {
        val success = map.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                this,
                R.raw.grayscale_style
            )
        )
        if (!success) {
            logger4.error("Error applying map style!")
        }
    }

    /**
     * Renders a drawable resource into an ARGB_8888 bitmap of the drawable's intrinsic size for
     * use as a marker icon; returns null when the resource yields no drawable.
     */
    private fun loadMarkerBitmap(context: Context, res: Int): Bitmap? {
        var vectorDrawable = ContextCompat.getDrawable(context, res)
        var bitmap: Bitmap? = null
        vectorDrawable?.let {
            // Below Lollipop the drawable is wrapped and mutated, so drawing it here does not
            // alter state shared with other users of the resource.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                vectorDrawable =
                        DrawableCompat.wrap(it)
                        .mutate()
            }
            bitmap = Bitmap.createBitmap(
                vectorDrawable?.intrinsicWidth ?: 0,
                vectorDrawable?.intrinsicHeight ?: 0, Bitmap.Config.ARGB_8888
            )
            bitmap?.let {
                val canvas = Canvas(it)
                vectorDrawable?.setBounds(0, 0, canvas.width, canvas.height)
                vectorDrawable?.draw(canvas)
            }
        }
        return bitmap
    }

    /**
     * When the radius equals W / 1.7, about 294, the logarithm is zero and the zoom is exactly 16;
     * smaller circles give zooms above 16.
     */
    private fun calculateZoom(circle: Circle): Double {
        // Each doubling of circle.radius lowers the zoom by exactly one level.
        return 16 - ln(circle.radius * 1.7 / W) / ln(2.0)
    }

    private fun calculateReachableRadius(bike: Bike?): Double {
        return bike?.let { (getRangeForBike(it) * it.batteryRemainingCapacity / 10000).toDouble() } ?: 0.0
    }

    /**
     * Bikes with SUPPORTS_BLE_COMMANDS use config.bleRange; every other bike uses
     * config.defaultRange.
     */
    private fun getRangeForBike(bike: Bike): Long {
        return if (bike.hasFeature(Bike.Feature.SUPPORTS_BLE_COMMANDS)) {
            config.bleRange
        } else {
            config.defaultRange
        }
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bike_details_reachable_area)

        // Injection runs before getMapAsync, so bikeRepository and viewModel are set by the time
        // onMapReady reads them.
        activitySubcomponent.inject(this)

        // Depends on setContentView above. CHANGING makes size changes of children animate.
        val layout = findCachedView(R.id.activity_bike_details_reachable_area_root) as RelativeLayout
        layout.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.activity_bike_details_reachable_area_map) as SupportMapFragment

        mapFragment.getMapAsync(this)
    }

    /**
     * Looks each id up with findViewById once and serves later calls from viewCache. A null result
     * is stored but reads back as null, so missing views are searched for again on every call.
     */
    fun findCachedView(id: Int) : View? {
        var viewCache = this.viewCache
        if (viewCache == null) {
            viewCache = HashMap()
            this.viewCache = viewCache
        }
        var view : View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }
        return view;
    }


    override fun onBackPressed() {
        analyticsLogger.log(analyticsScreenName, ButtonName.BACK.key)
        super.onBackPressed()
    }

    companion object {
        private const val W = 500.0
        private const val TOP_PADDING_FOR_ACTIONBAR: Long = 130
    }
}
