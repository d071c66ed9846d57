/*
 * Turns the server's date strings for a trip into display text (start time, return time, elapsed
 * length) and into a raw elapsed time in milliseconds. Each getter parses on every access with
 * AppUtils.instance.serverDateFormat. When a date string is empty, it falls back to currentDate,
 * and then to the device clock. from() builds an instance from TripDetailsResponseData and passes
 * serverTime in as currentDate, so these fallbacks prefer the server clock when it is sent.
 */
package dk.privifen.mobile.model

import dk.privifen.common.model.rest.data.TripDetailsResponseData
import dk.privifen.common.model.rest.data.enclosed.LocationPoint
import dk.privifen.mobile.config.AppUtils
import dk.privifen.mobile.h.logging.LoggerFactory
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Trip details that are retrieved by a request.
 */
class TripDetails(val tripId: Long?, private val startDate: String, private val endDate: String?,
                  private val currentDate: String?,
                  val tripPrice: Double, val startStationName: String?, val endStationName: String?,
                  val locations: List<LocationPoint>?, val distance: Double,
                  val bike: Bike?, val bluetoothName: String?) {

    private val logger = LoggerFactory.create(TripDetails::class.java)

    /**
     *
     * @return date value for the returned state. If [currentDate] is null or empty - current local time.
     */
    val returnedDateString: String
        get() {
            // A null endDate gives an empty string, while an empty endDate falls back to
            // currentDate or now; the two cases are handled differently.
            if (endDate == null) {
                return ""
            }

            val serverDateFormat = AppUtils.instance.serverDateFormat

            // Use the current date if the end date is empty
            val returnedDate = if (endDate.isEmpty()) {
                if (currentDate.isNullOrEmpty()) {
                    Date(System.currentTimeMillis())
                } else {
                    serverDateFormat.parse(currentDate)
                }
            } else {
                serverDateFormat.parse(endDate)
            }
            // A new formatter is built on each access in the device locale, so 14:05 on 3 March
            // 2021 is shown as "14:05 - 03/03/2021".
            val dateFormat = SimpleDateFormat("HH:mm - dd/MM/yyyy", Locale.getDefault())
            return dateFormat.format(returnedDate)
        }

    /**
     *
     * @return date value for the started state. If [currentDate] is null or empty - current local time.
     */
    val startedDateString: String
        get() {
            val serverDateFormat = AppUtils.instance.serverDateFormat
            // Unlike returnedDateString, startDate is non-null, so only the empty case needs the
            // fallback.
            val startedDate = if (startDate.isEmpty()) {
                if (currentDate.isNullOrEmpty()) {
                    Date(System.currentTimeMillis())
                } else {
                    serverDateFormat.parse(currentDate)
                }
            } else {
                serverDateFormat.parse(startDate)
            }
            val dateFormat = SimpleDateFormat("HH:mm - dd/MM/yyyy", Locale.getDefault())
            return dateFormat.format(startedDate)
        }

    val tripLengthString: String
        @Throws(ParseException::class)
        get() {
            // This checks for an empty startDate before parsing, because parsing an empty string
            // would throw ParseException.
            if (startDate.isEmpty()) {
                logger.log("Empty startDate for TripDetails")
                return ""
            }

            // A null endDate gives "" with no log entry; an empty endDate measures up to
            // currentDate or now.
            if (endDate != null) {
                val serverDateFormat = AppUtils.instance.serverDateFormat

                // Calculate the time lapsed
                val startDateObj = serverDateFormat.parse(startDate)
                var endDateObj: Date

                endDateObj = if (endDate.isNotEmpty()) {
                    serverDateFormat.parse(endDate)
                } else {
                    if (currentDate.isNullOrEmpty()) {
                        Date(System.currentTimeMillis())
                    } else {
                        serverDateFormat.parse(currentDate)
                    }
                }

                var mills = endDateObj.time - startDateObj.time
                // Converting to seconds drops the leftover milliseconds, so 1999 ms counts as 1
                // second.
                mills = TimeUnit.SECONDS.convert(mills, TimeUnit.MILLISECONDS)

                // For example, 3725 s gives 1 hour, 3725 % 3600 / 60 = 2 minutes and 3725 % 60 = 5
                // seconds, which formats as "01:02:05". Past 99 hours the hours field simply grows
                // wider.
                val hours = mills / 3600
                val minutes = mills % 3600 / 60
                val seconds = mills % 60

                return String.format("%02d:%02d:%02d", hours, minutes, seconds)
            }
            return ""
        }

    /**
     *
     * @return trip time in millisecond from now the user checked out
     */
    @Throws(ParseException::class)
    fun getTripTimeFromNow(): Long {
        val serverDateFormat = AppUtils.instance.serverDateFormat
        // There is no empty check here, so an empty or malformed startDate throws ParseException
        // to the caller.
        val startDateObj = serverDateFormat.parse(startDate)
        val endDateObj = if (currentDate.isNullOrEmpty()) {
            Date(System.currentTimeMillis())
        } else {
            serverDateFormat.parse(currentDate)
        }

        // The result is end minus start in milliseconds, and it is negative if currentDate is
        // before startDate.
        return TimeUnit.MILLISECONDS.convert(endDateObj.time - startDateObj.time, TimeUnit.MILLISECONDS)
    }

    companion object {
        fun from(tripDetailsResponseData: TripDetailsResponseData): TripDetails {
            // Station names and the bike are mapped with null-safe calls, so a missing station or
            // bike becomes null rather than failing.
            return TripDetails(tripDetailsResponseData.tripId, tripDetailsResponseData.startDate,
                    tripDetailsResponseData.endDate, tripDetailsResponseData.serverTime,
                    tripDetailsResponseData.tripCost, tripDetailsResponseData.startDockingStation?.name,
                    tripDetailsResponseData.endDockingStation?.name,
                    tripDetailsResponseData.locations, tripDetailsResponseData.coveredDistanceInMeters,
                    tripDetailsResponseData.bike?.let { bike -> Bike.from(bike) }, tripDetailsResponseData.bluetoothName)
        }
    }
}
