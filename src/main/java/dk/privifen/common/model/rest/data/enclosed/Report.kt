/*
 * Holds a report's id and status; report type and bike id may be null.
 */
package dk.privifen.common.model.rest.data.enclosed

data class Report(
    val id: Long,
    val status: String,
    val reportType: String?,
    val bikeId: Long?
)
