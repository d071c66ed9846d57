/*
 * Holds one booking record whose dates and status stay unparsed strings.
 */
package dk.privifen.common.model.rest.data

/**
 * Only expiredDate may be null; every other field, including expireSeconds and serverUtcTime, is
 * stored as given without validation.
 */
data class BookingInfoData(val id: Int,
                           val createDate: String,
                           val bookedOn: String,
                           val expireSeconds: Int,
                           val expiresDate: String,
                           val expiredDate: String?,
                           val status: String,
                           val dockingStationId: Int,
                           val serverUtcTime: String)
