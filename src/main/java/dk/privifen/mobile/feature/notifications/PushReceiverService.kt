/*
 * Receives Firebase Cloud Messaging pushes, sorts each into one of five kinds and routes it.
 * onCreate injects the repository fields through the app's service component, and the handlers
 * depend on them. onMessageReceived moves the work to the main thread, where determineType picks a
 * handler. Bike, user and system pushes are parsed and handed to BikeRepository or TripRepository.
 * Booking and generic pushes are packed into intent extras and sent with LocalBroadcastManager.
 * Exceptions raised inside each handler's try block are logged and the push is dropped.
 */
package dk.privifen.mobile.feature.notifications

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.vaimoo.privifen.R
import dk.privifen.mobile.GobikeApp
import dk.privifen.mobile.h.logging.Logger
import dk.privifen.mobile.h.logging.LoggerFactory
import dk.privifen.mobile.feature.booking.BookingPreferences
import dk.privifen.mobile.model.BookingExpirationPush
import dk.privifen.mobile.repository.BikeRepository
import dk.privifen.mobile.repository.TripRepository

class PushReceiverService : FirebaseMessagingService() {

    private val logger: Logger = LoggerFactory.getLogger(PushReceiverService::class.java)

    /**
     * These are set by inject in onCreate, and reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bikeRepository: BikeRepository
    lateinit var bookingRepository: BookingPreferences
    lateinit var tripRepository: TripRepository

    enum class MessageType {
        BIKE,
        USER,
        SYSTEM,
        BOOKING,
        GENERIC
    }

    /**
     * The first matching rule wins. The two `from` checks come before the data keys, and a message
     * with both BookingId and notificationType is classed as BOOKING.
     */
    private fun determineType(data: RemoteMessage): MessageType {
        // A sender containing "user_" is classed as USER even when the data holds a BookingId.
        // Data with neither key, from a sender matching neither prefix, falls to SYSTEM.
        return when {
            data.from?.contains("user_") == true -> MessageType.USER
            data.from?.contains("bikes_") == true -> MessageType.BIKE
            data.data.containsKey("BookingId") -> MessageType.BOOKING
            data.data.containsKey("notificationType") -> MessageType.GENERIC
            else -> MessageType.SYSTEM
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Android calls onCreate before it delivers any message, so injection finishes before a
        // handler reads the lateinit fields.
        logger.debug("onCreate")
        (application as GobikeApp).appComponent.serviceComponent()
                .inject(this)
    }

    override fun onMessageReceived(message: RemoteMessage?) {
        logger.debug("onMessageReceived.messageData = ${message?.data}")

        // post runnable in the main thread
        Handler(Looper.getMainLooper()).post {
            // The handler runs later on the main looper, after onMessageReceived has returned, so
            // repository calls and broadcasts run on the main thread. A null message is dropped.
            if (message == null) {
                // do nothing
            } else {
                when (determineType(message)) {
                    MessageType.BIKE -> processBikePush(message)
                    MessageType.USER -> processUserPush(message)
                    MessageType.BOOKING -> processBookingPush(message)
                    MessageType.SYSTEM -> processSystemPush(message)
                    MessageType.GENERIC -> processGenericPush(message)
                }
            }
        }
    }

    private fun processBikePush(messageData: RemoteMessage) {
        logger.info("processBikePush")
        try {
            val bikeStatus = PushBikeStatus.fromData(messageData.data)
            // Only statuses that are not unlocked are forwarded to bikeRepository. Failures while
            // parsing or forwarding are caught below.
            if (bikeStatus.isUnlocked()) {
                logger.info("received invalid PcbBikeState. App will ignore it.")
            } else {
                logger.info("onMessageReceived.processMessage = ${messageData.data}")
                bikeRepository.onBikeStatusPush(PushBikeStatus.fromData(messageData.data))
            }
        } catch (e: Exception) {
            logger.debug("An error happened when message was received. " + e.message)
        }
    }

    private fun processUserPush(messageData: RemoteMessage) {
        logger.info("processUserPush. ${messageData.data}")
        try {
            // Errors from TripNotification.fromData and from onTripStarted are both caught and
            // only logged.
            tripRepository.onTripStarted(TripNotification.fromData(messageData.data))
        } catch (e: Exception) {
            logger.debug("An error happened processing UserPush. " + e.message)
        }
    }

    private fun processBookingPush(messageData: RemoteMessage) {
        logger.info("processBookingPush. ${messageData.data}")

        // The notification title serves as the description and the notification body as the image
        // URL.
        val description = messageData.notification?.title
        val bookingId = messageData.data["BookingId"]
        val imageUrl: String? = messageData.notification?.body

        // Description, image URL and BookingId are all required. Pushes missing any of them, or
        // with a BookingId that is not an integer, are ignored.
        if (description == null || bookingId == null || imageUrl == null) {
            logger.debug("Booking push is missing required fields. App will ignore it.")
            return
        }

        // toIntOrNull turns "0017" into 17 but gives null for " 17" or "17.0". In that case the
        // elvis return exits before any broadcast.
        val data = BookingExpirationPush(
                description,
                imageUrl,
                bookingId.toIntOrNull() ?: return)

        try {
            val intent = Intent()
            // Receivers must register for this action and read this extra key.
            // LocalBroadcastManager delivers the intent only within this app's process.
            intent.action = "ia_booking_expiration"
            intent.putExtra("extra_booking_expiration_info", data)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        } catch (e: Exception) {
            logger.debug("An error happened processing BookingPush. ${e.message}")
        }
    }

    private fun processGenericPush(messageData: RemoteMessage) {
        logger.info("processGenericPush. ${messageData.data}")

        val notificationMessage = messageData.data["notificationBody"]
        val notificationType = messageData.data["notificationType"]
        // An empty body or type is treated the same as a missing one. A missing title instead
        // falls back to the app name.
        if (notificationMessage == null || notificationMessage.isEmpty() ||
                notificationType == null || notificationType.isEmpty()) {
            logger.debug("Generic push is missing body or type. App will ignore it.")
            return
        }

        val notificationTitle = messageData.data["notificationTitle"] ?: getString(R.string.app_name)

        // The code must equal notificationType exactly. An unmatched type leaves errorCode null,
        // and the message is still broadcast.
        val errorCode = TripEndErrorCode.values().firstOrNull { it.code == notificationType }

        val data = GenericPushMessage(
                notificationTitle,
                notificationMessage,
                errorCode)

        try {
            val intent = Intent()
            // Receivers pair this action with the "extra_generic_notification_info" extra.
            intent.action = "ia_generic_notification"
            intent.putExtra("extra_generic_notification_info", data)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        } catch (e: Exception) {
            logger.debug("An error happened processing GenericPush. ${e.message}")
        }
    }

    private fun processSystemPush(messageData: RemoteMessage) {
        logger.info("processSystemPush. ${messageData.data}")
        try {
            // Because parse fills missing keys with defaults, a push without any known keys still
            // reaches onTripSystemPush with WARNING severity and the GENERIC controller type.
            val payload = PushPayload.parse(messageData.data)
            tripRepository.onTripSystemPush(payload)
        } catch (e: Exception) {
            logger.debug("An error happened processing UserPush. " + e.message)
        }
    }

}
