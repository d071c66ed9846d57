/*
 * Holds a ping reply's version, app id, timestamp and two raw maintenance flags, which are exposed
 * only through one combined Boolean.
 */
package dk.privifen.common.model.rest.response

data class PingResponse(val androidVersion: String?,
                        val targetAndroidAppId: String?,
                        private val maintenanceMode: String?,
                        private val mobileMaintenanceMode: String?,
                        val dateAndTime: String?) {

    // Maintenance is off only when both flags are explicitly "false"
    val maintenance: Boolean
        get() {
            // The match ignores case, so "FALSE" counts as off, while null or any other text, such
            // as "no", keeps maintenance on.
            if ("false" == maintenanceMode?.toLowerCase())
                if ("false" == mobileMaintenanceMode?.toLowerCase()) {
                    return false
                }

            return true
        }
}
