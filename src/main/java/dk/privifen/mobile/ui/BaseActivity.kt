/*
 * Gives every screen the same setup. onCreate injects dependencies and builds two local broadcast
 * receivers, and it sets up NFC foreground dispatch when the config allows it. The receivers are
 * registered only between onResume and onPause, so booking-expiration and generic-notification
 * dialogs appear only on the resumed screen. From onStart to onStop a ping check and a
 * trip-started subscription run in maintenanceDisposables; the ping result can send the user to a
 * redirect, maintenance, force-update or no-connection screen. Generic messages wait in a queue
 * and are shown one dialog at a time.
 */
package dk.privifen.mobile.ui

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.vaimoo.privifen.R
import dk.privifen.common.model.rest.response.PingResponse
import dk.privifen.mobile.GobikeApp
import dk.privifen.mobile.analytics.AlertPopupName
import dk.privifen.mobile.analytics2.AnalyticsTracker
import dk.privifen.mobile.analytics.ButtonName
import dk.privifen.mobile.analytics.PopupName
import dk.privifen.mobile.config.AppConfig
import dk.privifen.mobile.config.ElementQueue
import dk.privifen.mobile.config.PhoneNumberValidator
import dk.privifen.mobile.h.logging.Logger
import dk.privifen.mobile.h.logging.LoggerFactory
import dk.privifen.mobile.di.ActivityInjector
import dk.privifen.mobile.di.PresenterModule
import dk.privifen.mobile.feature.NfcActivity
import dk.privifen.mobile.feature.booking.BookingPreferences
import dk.privifen.mobile.feature.booking.BookingsActivity
import dk.privifen.mobile.feature.maintenance.PingService
import dk.privifen.mobile.feature.notifications.GenericPushMessage
import dk.privifen.mobile.feature.notifications.TripNotification
import dk.privifen.mobile.model.BookingExpirationPush
import dk.privifen.mobile.repository.TripRepository
import dk.privifen.mobile.ui.widget.GobikeTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException
import javax.inject.Inject

/**
 * Abstract class that used as a base class for other Activities
 */
abstract class BaseActivity : AppCompatActivity() {

    companion object

    private val baseLogger: Logger = LoggerFactory.getLogger(BaseActivity::class.java)

    /**
     * Both receivers are built by registerReceivers during onCreate; onResume and onPause use
     * them, so those callbacks rely on onCreate having run first.
     */
    private lateinit var bookingExpirationReceiver: BroadcastReceiver
    private lateinit var genericNotificationReceiver: BroadcastReceiver

    /**
     * This stays null when the config disables NFC, because setupNFC is then never called.
     * pendingIntent is set only by setupNFC, and onResume uses it only when this adapter is
     * non-null.
     */
    private var nfcAdapter: NfcAdapter? = null
    private lateinit var pendingIntent: PendingIntent

    /**
     * The head of this queue is the generic message on screen. It stays there until its dialog is
     * dismissed, so a size above zero means a dialog is already open.
     */
    @Inject
    lateinit var genericMessageQueue: ElementQueue

    @Inject
    lateinit var analyticsLogger: AnalyticsTracker

    @Inject
    lateinit var systemStateManager: PingService

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var tripRepository: TripRepository

    @Inject
    lateinit var bookingStorage: BookingPreferences

    @Inject
    lateinit var config: AppConfig

    /** The names screens also reach the tracker and the config by (Java: getTracker(), getAppConfig()). */
    val tracker: AnalyticsTracker
        get() = analyticsLogger

    val appConfig: AppConfig
        get() = config

    /** The ping service under the name the maintenance screen reaches it by (Java: getPingService()). */
    val pingService: PingService
        get() = systemStateManager

    /**
     * disposables is cleared in onDestroy and when leaving for maintenance or force update.
     * maintenanceDisposables spans onStart to onStop and is also cleared by navigateSafely.
     */
    val disposables = CompositeDisposable()
    val maintenanceDisposables = CompositeDisposable()

    /**
     * A null value makes logScreenView skip tracking for this screen.
     */
    abstract val analyticsScreenName: String?

    open val isMaintenanceCheckEnabled: Boolean
        get() = true

    /**
     * override in subclasses if you dont use NFC, return true by default
     */
    open fun usesNfc(): Boolean =
        true

    /**
     * When true, the up arrow appears, and onOptionsItemSelected maps it to onBackPressed.
     */
    open fun shouldShowHomeAsUp(): Boolean =
        true

    /**
     * This is assigned in onCreate, so subclasses may use it only after super.onCreate.
     */
    lateinit var activitySubcomponent: ActivityInjector
        private set

    override fun onCreate(savedInstanceState: Bundle?) {

        // Injection runs before super.onCreate, so the injected fields are ready for anything
        // restored during super.onCreate, such as fragments.
        activitySubcomponent = (application as GobikeApp).appComponent.activityInjector(PresenterModule(this))
        activitySubcomponent.inject(this)

        if (shouldShowHomeAsUp()) {
            // supportActionBar is null when the theme provides no action bar.
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            }
        }

        // onResume, onPause and onNewIntent check this flag again, so NFC stays off whenever it is
        // false.
        if (config.isNfcEnabled) {
            setupNFC()
        }

        // This only builds the receivers; onResume registers them.
        registerReceivers()

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {

        // Only disposables is cleared here, because onStop has already cleared
        // maintenanceDisposables.
        disposables.clear()
        super.onDestroy()
    }

    private fun registerReceivers() {

        bookingExpirationReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {

                if (intent != null) {
                    // The extra key and the "ia_booking_expiration" action in onResume must match
                    // what the sender uses.
                    val bookingExpirationPush = intent.getParcelableExtra<BookingExpirationPush>("extra_booking_expiration_info")
                    var dialogBuilder = InfoDialog.Builder()
                    dialogBuilder.setTitle(bookingExpirationPush.title)
                    dialogBuilder.setMessage(bookingExpirationPush.message)
                    dialogBuilder.setRecommendedButtonTitleId(R.string.component_button_check_booking_label)
                    dialogBuilder.setAlternative1ButtonTitleId(R.string.component_popup_button_dismiss)
                    dialogBuilder.setIconId(R.drawable.ic_warning)
                    dialogBuilder.setCode(1999)
                    // The dialog cannot be cancelled, so the user must choose one of the two
                    // buttons, and each choice is tracked.
                    dialogBuilder.setCancelable(false)

                    val dialog = dialogBuilder.build()
                    dialog.show(supportFragmentManager, "dialog")
                    dialog.setCallback(object : DialogButtonListener {
                        override fun onPositiveButtonClicked(code: Int) {
                            analyticsLogger.trackTouch(PopupName.BOOKED_BIKE_IS_WAITING.key, ButtonName.CHECK_BOOKING.key)
                            // The auto-select flag is stored before navigating, so the bookings
                            // screen can read it when it opens.
                            bookingStorage.setAutoSelectStation(true)
                            // Drawer screens open bookings for a result with request code 1.
                            // Inside BookingsActivity nothing happens. Any other screen goes
                            // through navigateSafely, which first stops pending ping results.
                            when {
                                this@BaseActivity is BaseDrawerActivity -> navigator.openBookingsForResult(this@BaseActivity, 1)
                                this@BaseActivity is BookingsActivity -> {
                                    // Do nothing, we are already there
                                }
                                else -> navigateSafely {
                                    navigator.openBookings(this@BaseActivity)
                                }
                            }
                        }

                        override fun onDialogDismissed(code: Int) {
                            analyticsLogger.trackTouch(PopupName.BOOKED_BIKE_IS_WAITING.key, ButtonName.DISMISS.key)
                        }
                    })
                }
            }
        }

        genericNotificationReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {

                if (intent != null) {
                    val notificationPush = intent.getParcelableExtra<GenericPushMessage>("extra_generic_notification_info")
                    genericMessageQueue.enqueue(notificationPush)
                }
                // A dialog is shown only when the new message is the only one in the queue.
                // Example: two messages arrive. The first makes the size 1 and is shown; the
                // second makes it 2 and waits. Dismissing the first dequeues it, the size drops
                // back to 1, and showNextGenericMessage shows the second.
                if (genericMessageQueue.size() == 1) {
                    showNextGenericMessage()
                }
            }
        }
    }

    private fun setupNFC() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        // Foreground dispatch, enabled in onResume, sends discovered tags through this
        // PendingIntent to NfcActivity.
        pendingIntent = PendingIntent.getActivity(this, 0,
                Intent(this, NfcActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0)
    }

    private fun checkSystemState() {

        // The ping runs on the io scheduler and its result is handled on the main thread. The
        // checks go in order: a non-empty redirect target, then maintenance, then the app version.
        // Only the first match acts. Clearing both containers before leaving stops any further
        // subscription results from reaching this screen.
        maintenanceDisposables.add(systemStateManager.ping()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<PingResponse> { pingResponse ->
                    if (!pingResponse.targetAndroidAppId.isNullOrEmpty()) {
                        navigator.openRedirect(this@BaseActivity, pingResponse.targetAndroidAppId.orEmpty())
                        return@Consumer
                    }
                    if (pingResponse.maintenance) {
                        disposables.clear()
                        maintenanceDisposables.clear()
                        navigator.openMaintenance(this@BaseActivity)
                        return@Consumer
                    }

                    if (PhoneNumberValidator.isNewerVersion(pingResponse.androidVersion)) {
                        disposables.clear()
                        maintenanceDisposables.clear()
                        navigator.openForceUpdate(this@BaseActivity)
                    }

                }, Consumer<Throwable> { throwable ->
                    baseLogger.error("maintenance check failed: " + throwable.message)
                    // A failed host lookup is shown as having no connection; any other error is
                    // treated as maintenance.
                    if (throwable is UnknownHostException) {
                        navigator.openNoConnection(this@BaseActivity)

                    } else {
                        navigator.openMaintenance(this@BaseActivity)
                    }

                }))
    }

    /**
     * Clearing maintenanceDisposables first stops a pending ping result from starting a second
     * navigation after this one.
     */
    fun navigateSafely(navigate: () -> Unit) {
        maintenanceDisposables.clear()
        navigate()
    }

    /**
     * This is called on each trip-started event while the screen is started; by default it does
     * nothing.
     */
    open fun onTripUpdated(tripId: String) {

    }

    override fun onNewIntent(intent: Intent?) {

        super.onNewIntent(intent)

        // Only tag intents delivered to this activity reach this code, and they are handled only
        // while NFC is enabled.
        if (intent != null && intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
            if (config.isNfcEnabled) {
                val tag = intent.getParcelableExtra<Parcelable>(NfcAdapter.EXTRA_TAG)
                navigator.openBikeDetailsWithTag(this, tag as Tag)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()

        // This mirrors the enable in onResume, so dispatch is active only while the screen is
        // resumed and usesNfc() is true.
        if (nfcAdapter != null && usesNfc()) {
            if (config.isNfcEnabled) {
                nfcAdapter!!.disableForegroundDispatch(this)
            }
        }

        // Unregistering here means broadcasts sent while the screen is paused are not received by
        // it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bookingExpirationReceiver)

        LocalBroadcastManager.getInstance(this).unregisterReceiver(genericNotificationReceiver)
    }

    override fun onResume() {
        super.onResume()

        logScreenView()

        if (nfcAdapter != null && usesNfc()) {
            if (config.isNfcEnabled) {
                nfcAdapter!!.enableForegroundDispatch(this, pendingIntent, null, null)
            }
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(bookingExpirationReceiver, IntentFilter("ia_booking_expiration"))

        LocalBroadcastManager.getInstance(this).registerReceiver(genericNotificationReceiver, IntentFilter("ia_generic_notification"))
    }

    override fun onStart() {
        super.onStart()
        // When the app is not in the foreground at start, the launcher is opened on top, with
        // pending ping results stopped first.
        if (!GobikeApp.isInForeground()) {
            navigateSafely {
                navigator.openLauncherOnTop(this@BaseActivity)
            }
        }

        if (isMaintenanceCheckEnabled) {
            checkSystemState()
        }
        // No scheduler is set, so onTripUpdated runs on whatever thread the subject emits on. The
        // subscription is added to maintenanceDisposables, so it ends in onStop.
        val tripSubscription = tripRepository.tripStartedSubject
                .subscribe(Consumer<TripNotification> { onTripUpdated(it.tripId) })
        maintenanceDisposables.add(tripSubscription)
    }

    override fun onStop() {
        // Clearing before super.onStop stops the ping and trip callbacks while the screen is no
        // longer visible.
        maintenanceDisposables.clear()
        super.onStop()
    }

    fun logScreenView() {

        val screenName = analyticsScreenName
        if (screenName != null) {
            analyticsLogger.trackScreen(screenName, this)
        }
    }

    fun showToast(message: String) {
        // The toast uses the custom toast_layout with FILL gravity. Any failure is logged and not
        // rethrown.
        try {
            val toastLayout = layoutInflater.inflate(R.layout.toast_layout, null)
            val toastText = toastLayout.findViewById<GobikeTextView>(R.id.toast_text)
            toastText.text = message
            val toast = Toast(applicationContext)
            toast.view = toastLayout
            toast.duration = Toast.LENGTH_SHORT
            toast.setGravity(Gravity.FILL, 0, 0)
            toast.show()
        } catch (e: Exception) {
            baseLogger.error("Failed to show toast", e)
        }
    }

    fun showNextGenericMessage() {
        // The message is peeked, not dequeued, so it stays at the head while shown and new
        // arrivals wait. The button handler dequeues it and recurses until the queue is empty.
        if (!genericMessageQueue.isEmpty) {
            val message = genericMessageQueue.peek() as GenericPushMessage
            var alertDialogBuilder = InfoDialog.Builder()
            alertDialogBuilder.setTitle(message.title)
            alertDialogBuilder.setMessage(message.message)
            alertDialogBuilder.setRecommendedButtonTitleId(R.string.component_popup_button_dismiss)
            alertDialogBuilder.setIconId(R.drawable.ic_warning)
            alertDialogBuilder.setCancelable(false)

            var dialog = alertDialogBuilder.build()
            dialog.show(supportFragmentManager, "dialog")
            dialog.setCallback(object : DialogButtonListener {
                override fun onPositiveButtonClicked(code: Int) {
                    analyticsLogger.trackTouch(AlertPopupName.GENERIC_NOTIFICATION.key, ButtonName.DISMISS.key)
                    genericMessageQueue.dequeue()
                    showNextGenericMessage()
                }
            }
            )
        }
    }
}
