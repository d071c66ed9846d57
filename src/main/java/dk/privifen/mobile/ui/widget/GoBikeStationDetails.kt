/*
 * Shows one dock station's details with a set of action buttons and an info message that depend on
 * a StationState. On construction it injects its dependencies, inflates the station_details layout
 * into itself and makes four of the buttons forward clicks to the optional callback. Callers drive
 * it only through bindData, which hands the station to the base-details child and then rebuilds
 * the buttons from the state. The button pass hides all five buttons, then shows exactly one per
 * state, so each bind replaces the previous state's buttons instead of adding to them.
 */
package dk.privifen.mobile.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.vaimoo.privifen.R
import dk.privifen.mobile.GobikeApp
import dk.privifen.mobile.ResourceIds
import dk.privifen.mobile.config.AppConfig
import dk.privifen.mobile.h.logging.LoggerFactory
import dk.privifen.mobile.feature.auth.AuthManager
import dk.privifen.mobile.model.DockStation
import dk.privifen.mobile.model.User
import dk.privifen.mobile.ui.setVisible
import javax.inject.Inject

/**
 * The only constructor takes a non-null AttributeSet, so from Kotlin the view is built through XML
 * inflation rather than with code alone.
 */
class GoBikeStationDetails(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    /**
     * Read by isGrabBlocked on every bind. Because it is lateinit, reading it before the injection
     * in init has run throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var config: AppConfig

    @Inject
    lateinit var authManager: AuthManager

    /**
     * Read at click time, not at construction, so it can be set after the view is built. While it
     * is null, taps on the four wired buttons do nothing because of the safe calls.
     */
    var callback: StationDetailsCallback? = null

    /**
     * Has one method per clickable action button. The info button gets no listener in this class,
     * so taps on it reach no method here.
     */
    interface StationDetailsCallback {
        fun onFindNearestStationClicked()

        fun onBookBikeClicked()

        fun onGrabBikeClicked()

        fun onCancelBookingClicked()
    }

    /**
     * Each value has its own branch in updateButtons. A value with no branch would leave every
     * button hidden and the info box showing the default text and colour set at the top of that
     * method.
     */
    enum class StationState {
        INITIAL,
        NO_STATION_NEAREST_STATION_IN_RANGE_OF_ROUTE,
        NO_STATION_NEAREST_STATION_OUT_RANGE_OF_ROUTE,

        STATION_IN_RANGE_OF_GRAB_BIKE_BOOKED,
        STATION_IN_RANGE_OF_GRAB_BIKES_AVAILABLE,
        STATION_IN_RANGE_OF_GRAB_NO_BIKES_AVAILABLE,
        STATION_IN_RANGE_OF_GRAB_NO_BIKES_AVAILABLE_CHARGING,

        STATION_IN_RANGE_OF_ROUTE_BIKE_BOOKED,
        STATION_IN_RANGE_OF_ROUTE_BIKE_BOOKED_ON_OTHER_STATION_BIKES_AVAILABLE,
        STATION_IN_RANGE_OF_ROUTE_BIKE_BOOKED_ON_OTHER_STATION_BIKES_NOT_AVAILABLE,
        STATION_IN_RANGE_OF_ROUTE_BIKE_NOT_BOOKED_BIKES_AVAILABLE_BOOKING_ENABLED,
        STATION_IN_RANGE_OF_ROUTE_BIKE_NOT_BOOKED_BIKES_NOT_AVAILABLE_BOOKING_ENABLED,
        STATION_IN_RANGE_OF_ROUTE_BIKE_NOT_BOOKED_BIKES_AVAILABLE_BOOKING_DISABLED,
        STATION_IN_RANGE_OF_ROUTE_BIKE_NOT_BOOKED_BIKES_NOT_AVAILABLE_BOOKING_DISABLED,

        STATION_OUT_OF_ROUTE_RANGE_BIKE_BOOKED,
        STATION_OUT_OF_ROUTE_RANGE_BIKE_NOT_BOOKED,
    }

    /**
     * A null user makes isGrabBlocked return true. The station, possibly null, goes unchanged to
     * the base-details child.
     */
    data class StationDetailsData(
            val state: StationState,
            val station: DockStation?,
            val user: User?
    )

    /**
     * Injection runs before inflation, so config is set before any bind.
     */
    init {
        LoggerFactory.getLogger(GoBikeStationDetails::class.java)

        // Inject Subcomponents
        val app = context.applicationContext as GobikeApp
        /**
         * The cast above throws ClassCastException unless the application context is a GobikeApp.
         */
        val anayticsApi = app.appComponent.viewComponent()
        anayticsApi.inject(this)

        /**
         * Passing this as root with attachToRoot true puts the inflated children straight into
         * this layout, which lets the findViewById calls below and in updateButtons find them.
         */
        LayoutInflater.from(context).inflate(R.layout.station_details, this, true)

        findViewById<GobikeButton>(ResourceIds.station_details_grab_bike).setOnClickListener {
            callback?.onGrabBikeClicked()
        }

        findViewById<GobikeButton>(ResourceIds.station_details_book_bike).setOnClickListener {
            callback?.onBookBikeClicked()
        }

        findViewById<GobikeButton>(ResourceIds.station_details_cancel_booking).setOnClickListener {
            callback?.onCancelBookingClicked()
        }

        findViewById<GobikeButton>(ResourceIds.station_details_find_nearest_station).setOnClickListener {
            callback?.onFindNearestStationClicked()
        }
    }

    /**
     * Starts at true and changes only for a non-null user who lacks an active credit card or has
     * unpaid invoices. In that case the result is the negation of isCheckCreditCardIssueEnabled.
     * For example, with the flag on and unpaid invoices the result is false; with the flag off it
     * stays true.
     */
    private fun isGrabBlocked(user: User?): Boolean {
        var ret = true

        if (user != null) {
            if (!user.hasActiveCreditCard || user.hasUnpaidInvoices) {
                ret = config.isCheckCreditCardIssueEnabled.not()
            }
        }

        return ret
    }

    private fun updateButtons(data: StationDetailsData) {
        // Default message and colour. Every branch below overwrites them.
        var info = Pair("", InfoBoxColor.BLACK)
        //make buttons invisible

        findViewById<GobikeButton>(ResourceIds.station_details_info_button).setVisible(false)
        // Hides everything first so that a button shown for the previous state does not stay
        // visible after a rebind.
        findViewById<GobikeButton>(ResourceIds.station_details_find_nearest_station).setVisible(false)
        findViewById<GobikeButton>(ResourceIds.station_details_cancel_booking).setVisible(false)
        findViewById<GobikeButton>(ResourceIds.station_details_book_bike).setVisible(false)
        findViewById<GobikeButton>(ResourceIds.station_details_grab_bike).setVisible(false)

        // Grab and book are enabled exactly when isGrabBlocked returns true. This is set on every
        // bind, whether or not the button ends up visible.
        findViewById<GobikeButton>(ResourceIds.station_details_grab_bike).isEnabled = isGrabBlocked(data.user)
        findViewById<GobikeButton>(ResourceIds.station_details_book_bike).isEnabled = isGrabBlocked(data.user)

        // Each branch makes exactly one button visible. The info button is reused with a
        // state-specific label as a display-only element.
        when (data.state) {
            StationState.INITIAL -> {
                findViewById<GobikeButton>(ResourceIds.station_details_find_nearest_station).setVisible(true)
                info = Pair(context.getString(R.string.view_map_label_generate_route_message), InfoBoxColor.BLACK)
            }

            // The two no-station states give the same result as INITIAL: find-nearest plus the
            // route message in black.
            StationState.NO_STATION_NEAREST_STATION_IN_RANGE_OF_ROUTE -> {
                findViewById<GobikeButton>(ResourceIds.station_details_find_nearest_station).setVisible(true)
                info = Pair(context.getString(R.string.view_map_label_generate_route_message), InfoBoxColor.BLACK)
            }

            StationState.NO_STATION_NEAREST_STATION_OUT_RANGE_OF_ROUTE -> {
                findViewById<GobikeButton>(ResourceIds.station_details_find_nearest_station).setVisible(true)
                info = Pair(context.getString(R.string.view_map_label_generate_route_message), InfoBoxColor.BLACK)
            }

            // Grab-range states that have bikes show the grab button; when no bikes are free, the
            // info button shows instead, along with a red message.
            StationState.STATION_IN_RANGE_OF_GRAB_BIKE_BOOKED -> {
                findViewById<GobikeButton>(ResourceIds.station_details_grab_bike).setVisible(true)
                info = Pair(context.getString(R.string.view_map_label_grab_booked_bike_message), InfoBoxColor.BLACK)
            }

            StationState.STATION_IN_RANGE_OF_GRAB_BIKES_AVAILABLE -> {
                findViewById<GobikeButton>(ResourceIds.station_details_grab_bike).setVisible(true)
                info = Pair(context.getString(R.string.view_map_label_select_bike_available_message), InfoBoxColor.BLACK)
            }

            StationState.STATION_IN_RANGE_OF_GRAB_NO_BIKES_AVAILABLE -> {
                findViewById<GobikeButton>(ResourceIds.station_details_info_button).setVisible(true)
                findViewById<GobikeButton>(ResourceIds.station_details_info_button).setText(context.getString(R.string.view_map_button_no_bike_available_title))
                info = Pair(context.getString(R.string.view_map_label_no_bikes_at_station_message), InfoBoxColor.RED)
            }

            StationState.STATION_IN_RANGE_OF_GRAB_NO_BIKES_AVAILABLE_CHARGING -> {
                findViewById<GobikeButton>(ResourceIds.station_details_info_button).setVisible(true)
                findViewById<GobikeButton>(ResourceIds.station_details_info_button).setText(context.getString(R.string.view_map_button_no_bike_available_title))
                info = Pair(context.getString(R.string.view_map_label_all_bikes_charging_message), InfoBoxColor.RED)
            }

            // The bike is booked but the user is not in grab range, so only cancelling is offered.
            StationState.STATION_IN_RANGE_OF_ROUTE_BIKE_BOOKED -> {
                findViewById<GobikeButton>(ResourceIds.station_details_cancel_booking).setVisible(true)
                info = Pair(context.getString(R.string.view_map_label_get_closer_for_grab_booked_bike_message), InfoBoxColor.RED)
            }

            // Both booked-elsewhere states show the grab-bike label on the info button and differ
            // only in the message.
            StationState.STATION_IN_RANGE_OF_ROUTE_BIKE_BOOKED_ON_OTHER_STATION_BIKES_AVAILABLE -> {
                findViewById<GobikeButton>(ResourceIds.station_details_info_button).setVisible(true)
                findViewById<GobikeButton>(ResourceIds.station_details_info_button).setText(context.getString(R.string.view_map_button_grab_bike_title))
                info = Pair(context.getString(R.string.view_map_label_get_closer_for_grab_bike_message), InfoBoxColor.RED)
            }
            StationState.STATION_IN_RANGE_OF_ROUTE_BIKE_BOOKED_ON_OTHER_STATION_BIKES_NOT_AVAILABLE -> {
                findViewById<GobikeButton>(ResourceIds.station_details_info_button).setVisible(true)
                findViewById<GobikeButton>(ResourceIds.station_details_info_button).setText(context.getString(R.string.view_map_button_grab_bike_title))
                info = Pair(context.getString(R.string.view_map_label_too_far_away_for_grab_bike_no_bikes_for_booking_message), InfoBoxColor.RED)
            }

            // This is the only state that shows the book button. It is enabled according to
            // isGrabBlocked, as set above.
            StationState.STATION_IN_RANGE_OF_ROUTE_BIKE_NOT_BOOKED_BIKES_AVAILABLE_BOOKING_ENABLED -> {
                findViewById<GobikeButton>(ResourceIds.station_details_book_bike).setVisible(true)
                info = Pair(context.getString(R.string.view_map_label_get_closer_for_grab_bike_message), InfoBoxColor.RED)
            }

            StationState.STATION_IN_RANGE_OF_ROUTE_BIKE_NOT_BOOKED_BIKES_NOT_AVAILABLE_BOOKING_ENABLED -> {
                findViewById<GobikeButton>(ResourceIds.station_details_info_button).setVisible(true)
                findViewById<GobikeButton>(ResourceIds.station_details_info_button).setText(context.getString(R.string.view_map_button_grab_bike_title))
                info = Pair(context.getString(R.string.view_map_label_too_far_away_for_grab_bike_no_bikes_for_booking_message), InfoBoxColor.RED)
            }

            // When booking is disabled, the message depends on bike availability: with bikes it is
            // the plain too-far text, and without bikes it is the same no-bikes-for-booking text
            // used at 177 and 166.
            StationState.STATION_IN_RANGE_OF_ROUTE_BIKE_NOT_BOOKED_BIKES_AVAILABLE_BOOKING_DISABLED -> {
                findViewById<GobikeButton>(ResourceIds.station_details_info_button).setVisible(true)
                findViewById<GobikeButton>(ResourceIds.station_details_info_button).setText(context.getString(R.string.view_map_button_grab_bike_title))
                info = Pair(context.getString(R.string.view_map_label_too_far_away_for_grab_bike_message), InfoBoxColor.RED)
            }

            StationState.STATION_IN_RANGE_OF_ROUTE_BIKE_NOT_BOOKED_BIKES_NOT_AVAILABLE_BOOKING_DISABLED -> {
                findViewById<GobikeButton>(ResourceIds.station_details_info_button).setVisible(true)
                findViewById<GobikeButton>(ResourceIds.station_details_info_button).setText(context.getString(R.string.view_map_button_grab_bike_title))
                info = Pair(context.getString(R.string.view_map_label_too_far_away_for_grab_bike_no_bikes_for_booking_message), InfoBoxColor.RED)
            }

            // The booked state offers cancelling. The not-booked state below shows only the info
            // button. Both use the same too-far-to-route message.
            StationState.STATION_OUT_OF_ROUTE_RANGE_BIKE_BOOKED -> {
                findViewById<GobikeButton>(ResourceIds.station_details_cancel_booking).setVisible(true)
                info = Pair(context.getString(R.string.view_map_label_too_far_away_to_generate_route_message), InfoBoxColor.RED)
            }

            StationState.STATION_OUT_OF_ROUTE_RANGE_BIKE_NOT_BOOKED -> {
                findViewById<GobikeButton>(ResourceIds.station_details_info_button).setVisible(true)
                findViewById<GobikeButton>(ResourceIds.station_details_info_button).setText(context.getString(R.string.view_map_button_cant_generate_route_title))
                info = Pair(context.getString(R.string.view_map_label_too_far_away_to_generate_route_message), InfoBoxColor.RED)
            }
        }

        // Writes the chosen message and colour last, after the when has settled them. The first
        // argument is always null here.
        findViewById<GobikeInfoBox>(ResourceIds.station_details_station_info).setInfo(null, info.first, info.second)
    }

    /**
     * The station child is bound first and the buttons are then fully rebuilt from data.state, so
     * repeated calls replace the earlier state completely.
     */
    fun bindData(data: StationDetailsData) {
        findViewById<GoBikeStationBaseDetails>(ResourceIds.station_details_station_base).bindStation(data.station)
        updateButtons(data)
    }
}
