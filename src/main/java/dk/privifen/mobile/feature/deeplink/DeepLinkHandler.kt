package dk.privifen.mobile.feature.deeplink

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import dk.privifen.mobile.h.logging.Logger
import dk.privifen.mobile.h.logging.LoggerFactory
import dk.privifen.mobile.ui.BaseActivity
import dk.privifen.mobile.ui.Navigator
import java.util.Locale

/**
 * Processes incoming deep links.
 *
 * The action is taken from the path of https links or from the host of other links.
 * Supported action: reserve, with the `stationId` and `time` query parameters.
 */
class DeepLinkHandler(private val navigator: Navigator, private val activity: BaseActivity) {
    private val logger: Logger = LoggerFactory.getLogger(DeepLinkHandler::class.java)

    enum class DeepLinkAction {
        RESERVE
    }

    /** Callback for handling dynamic link retrieval events */
    interface Callback {
        /** Called when a dynamic link was processed and handled */
        fun onComplete()

        /** Called when the dynamic link could not be retrieved */
        fun onFailure(e: Exception)

        /** Called when the item did not contain a dynamic link or it was not handled */
        fun onNoLink()
    }

    /** Process the supplied intent, look for a deeplink and act upon it if found */
    fun processIntent(intent: Intent, callback: Callback) {
        // processIntent parses the link by its path whatever its scheme, unlike processLink, which
        // uses the host for non-https links.
        val task = com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
        task.addOnSuccessListener(OnSuccessListener<com.google.firebase.dynamiclinks.PendingDynamicLinkData> { data ->
            var isHandled = false

            if (data != null) {
                val link = data.link
                logger.debug("processIntent() Got deep link: {}", link ?: "")

                isHandled = link != null && processHttpsLink(link)
            } else {
                // A plain link, handed on by DeepLinkActivity when the app was not running.
                isHandled = intent.data?.let { processLink(it) } ?: false
            }

            // onComplete is called only when an action was carried out. A null result, a null link
            // or an unhandled link all end in onNoLink.
            if (isHandled) {
                callback.onComplete()
            } else {
                callback.onNoLink()
            }
        })
        task.addOnFailureListener(OnFailureListener { e ->
            logger.debug("Failed to get deep link", e)
            callback.onFailure(e)
        })
    }

    private fun processHttpsLink(link: Uri): Boolean {
        // Drops the leading slash, so "/reserve" becomes "reserve" and then RESERVE. Extra
        // segments such as "/reserve/x" match no action and return false.
        val path = link.path?.drop(1)

        logger.debug("processHttpsLink() path: $path")

        if (path == null) {
            logger.debug("processHttpsLink() null path at $link")
            return false
        }

        return try {
            // valueOf throws for any text that is not an enum name. The catch turns that, and a
            // bad stationId from handleAction, into false.
            handleAction(DeepLinkAction.valueOf(path.uppercase(Locale.getDefault())), link)
        } catch (e: Exception) {
            logger.debug("processHttpsLink() failed:", e)
            false
        }
    }

    /** Process the supplied URI, returns true if the link was processed */
    fun processLink(link: Uri): Boolean {
        logger.debug("processLink() link: $link")

        // Https links carry the action in the path. Other schemes carry it in the host, e.g. a
        // host of "reserve".
        if (link.scheme == "https") {
            return processHttpsLink(link)
        }

        val host = link.host
        if (host == null) {
            logger.debug("processLink() null host at $link")
            return false
        }

        return try {
            handleAction(DeepLinkAction.valueOf(host.uppercase(Locale.getDefault())), link)
        } catch (e: Exception) {
            logger.debug("processLink() failed:", e)
            false
        }
    }

    private fun handleAction(action: DeepLinkAction, link: Uri): Boolean {
        logger.debug("handleAction({})", action)
        // toInt throws on a non-numeric stationId. handleAction is only called inside the callers'
        // try blocks, so this makes the link unhandled.
        val stationId = link.getQueryParameter("stationId")?.toInt()
        val time = link.getQueryParameter("time")

        // Both stationId and time are required. If either is missing the link is not handled. The
        // time is passed on as raw text.
        if (stationId != null && time != null) {
            when (action) {
                DeepLinkAction.RESERVE -> {
                    onReserve(stationId, time)
                    return true
                }
            }
        }

        logger.debug("handleAction() failed for {}", action)
        return false
    }

    private fun onReserve(stationId: Int, time: String) {
        logger.debug("onReserve({}, {})", stationId, time)
        navigator.openReserveBike(activity, stationId, time)
    }
}
