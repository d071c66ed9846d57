/*
 * Follows network state and sends the navigator to the launcher or no-connection screen only when
 * that state changes, as checkConnectivity feeds each current reading to setConnected.
 */
package dk.privifen.mobile.rest

import android.content.Context
import android.net.ConnectivityManager
import dk.privifen.mobile.ui.Navigator

class ConnectivityMonitor(
        private val context: Context,
        private val navigator: Navigator) {

    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Starting true means a first check that finds a network navigates nowhere.
     */
    private var connected = true // initial state

    private fun setConnected(isConnected: Boolean) {
        if (connected != isConnected) {
            connected = isConnected

            notifyNavigator()
        }
    }

    private fun notifyNavigator() {
        if (connected) {
            navigator.openLauncherOnTop(context)
        } else {
            navigator.openNoConnection(context)
        }
    }

    fun checkConnectivity() {
        val activeNetworkInfo = connectivityManager.activeNetworkInfo

        // No active network counts as disconnected.
        setConnected(activeNetworkInfo?.isConnectedOrConnecting ?: false)
    }
}
