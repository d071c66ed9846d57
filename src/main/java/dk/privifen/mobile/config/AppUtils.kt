/*
 * Holds no mutable state and offers helpers for elapsed time, dp to pixel conversion, display text
 * for distance, speed, duration, money and gender, and id checks against semicolon lists in
 * AppConfig. Server timestamps are read through serverDateFormat(), which builds a fresh UTC
 * formatter on each call, and the alias members only forward to the main methods.
 */
package dk.privifen.mobile.config

import android.content.Context
import android.content.res.Resources
import android.util.Patterns
import android.util.TypedValue
import com.vaimoo.privifen.R
import dk.privifen.common.model.rest.data.enclosed.Gender
import dk.privifen.mobile.h.logging.Logger
import dk.privifen.mobile.h.logging.LoggerFactory
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object AppUtils {

    private val logger: Logger = LoggerFactory.getLogger(AppUtils::class.java)

    /** Java reaches this object as AppUtils.instance and AppUtils.Companion as well as INSTANCE. */
    @JvmField
    val instance: AppUtils = this

    @JvmField
    val Companion: AppUtils = this

    /**
     * Counts whole days from targetTime (epoch millis) to now, truncated by integer division: 36
     * hours ago gives 1, and a future targetTime gives 0 or a negative count.
     */
    fun daysSince(targetTime: Long): Long {
        val currentTime = Calendar.getInstance().timeInMillis
        return (currentTime - targetTime) / (24 * 60 * 60 * 1000)
    }

    /**
     * Takes the absolute difference, so argument order does not matter, and truncates to whole
     * minutes: 90 seconds apart gives 1.
     */
    fun minutesBetween(expirationTime : Date, serverTime : Date): Long {
        val diff = Math.abs(expirationTime.time - serverTime.time)
        return diff / (60 * 1000)
    }

    /**
     * Uses the Resources.getSystem() density rather than a Context's; with density 2.0, 8 dp gives
     * 16 px.
     */
    fun dpToPx(dp: Float): Float {
        return dp * Resources.getSystem().displayMetrics.density
    }

    fun dipToPx(dipValue: Float, context: Context): Float {
        val metrics = context.resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics)
    }

    /**
     * Negative input gives "n/a". Only values above 1000 switch to km, so 1500 gives "1.5 km"
     * while exactly 1000 stays "1000 m". Up to two decimals are shown, with trailing zeros
     * dropped.
     */
    fun formatDistance(distance: Double): String {
        var newValue = distance
        val df = DecimalFormat("#.##")
        if (newValue < 0) return "n/a"
        var label = "%s m"
        if (newValue > 1000) {
            label = "%s km"
            newValue /= 1000
        }
        return String.format(label, df.format(newValue))
    }

    /**
     * The input is meters per second: 10 m/s gives "36 km/h", or "22.4 mph" after one-decimal
     * rounding.
     */
    fun formatSpeed(value: Float, showAsMph: Boolean): String {
        val df = DecimalFormat("#.#")
        if (showAsMph) {
            return String.format("%s mph", df.format(msToMph(value)))
        }
        return String.format("%s km/h", df.format(msToKmh(value)))
    }

    /**
     * Uses the same km switch as formatDistance but with resource format strings and no negative
     * check, so a negative value is shown in meters.
     */
    fun formatDistanceLabel(context: Context, value: Double): String {
        var newValue = value
        val df = DecimalFormat("#.##")
        var label = context.getString(R.string.component_label_distance_meters)
        if (newValue > 1000) {
            newValue /= 1000
            label = context.getString(R.string.component_label_distance_kilometers)
        }
        return String.format(label, df.format(newValue))
    }

    /**
     * duration is in seconds, and index 0 picks the caption_first prefix. Example 5400: h = 1.5
     * prints "1" hours through floor, and m = 30 prints 30 minutes. Under an hour only minutes are
     * added, %.0f rounds them so 59 s shows 1, and 0 s leaves just the prefix.
     */
    fun formatDuration(duration: Double, index: Int, context: Context): String {
        val h = duration / 3600
        val m = duration % 3600 / 60

        val hLabel = if (index == 0) context.getString(R.string.caption_first) else context.getString(R.string.component_button_next_label)
        var timeString = hLabel
        if (h >= 1) {
            // Whole hours only; the remainder is shown as minutes
            timeString = String.format("%s %.0f %s", hLabel, Math.floor(h), context.getString(R.string.caption_hours))
        }
        if (m > 0) {
            timeString = String.format("%s %.0f %s", timeString, m, context.getString(R.string.caption_minutes))
        }

        return timeString
    }

    /**
     * The resource string takes two arguments: the amount formatted with pattern, then the
     * currency code.
     */
    fun formatMoney(context: Context, amount: Double, pattern: String): String {
        val label = context.getString(R.string.component_label_money_amount)
        val format = DecimalFormat(pattern).format(amount)
        return String.format(label, format, "DKK")
    }

    fun getGenderLabel(context: Context, gender: Gender?): String {
        return when (gender) {
            Gender.FEMALE -> context.getString(R.string.component_picker_gender_option_female)
            Gender.MALE -> context.getString(R.string.component_picker_gender_option_male)
            Gender.OTHER -> context.getString(R.string.component_picker_gender_option_other)
            else -> ""
        }
    }

    /**
     * Parses the text as a UTC server timestamp, then formats it in the device's default time zone
     * with English names. Unparseable text is logged and gives "".
     */
    fun reformatDate(dateString: String, requiredFormat: String): String {
        try {
            val sdf = serverDateFormat()
            val parsedDate = sdf.parse(dateString)
            val outputFormat = SimpleDateFormat(requiredFormat, Locale.ENGLISH)
            return outputFormat.format(parsedDate)
        } catch (e: ParseException) {
            logger.error("Error when parsing date. Error = ${e.message}")
            return ""
        }
    }

    fun formatDate(date: Date, requiredFormat: String): String {
        try {
            val outputFormat = SimpleDateFormat(requiredFormat, Locale.ENGLISH)
            return outputFormat.format(date)
        } catch (e: ParseException) {
            logger.error("Error when parsing date. Error = ${e.message}")
            return ""
        }
    }

    /**
     * Unlike reformatDate, a parse failure reaches the caller as ParseException.
     */
    fun parseServerDate(dateString: String): Date {
        return serverDateFormat().parse(dateString)
    }

    /** A new serverDateFormat() on each read (Java: getServerDateFormat()). */
    val serverDateFormat: SimpleDateFormat
        get() = serverDateFormat()

    /** The name reformatDate is also called by, for a server date given as text. */
    fun formatDate(dateString: String, requiredFormat: String): String = reformatDate(dateString, requiredFormat)

    /** The name parseServerDate is also called by. */
    fun parse(dateString: String): Date = parseServerDate(dateString)

    /** The name getGenderLabel is also called by. */
    fun genderLabel(context: Context, gender: Gender?): String = getGenderLabel(context, gender)

    /**
     * A server date (UTC) as text in the device's time zone, e.g. "dd/MM/yyyy"; "" when the text
     * is not a server date.
     */
    fun converDateToStringInTimeZone(dateString: String, requiredFormat: String): String =
        reformatDate(dateString, requiredFormat)

    /**
     * Builds a fresh instance on each call because SimpleDateFormat holds mutable parse state. The
     * 'Z' is matched as literal text, so only the timeZone line makes the value read as UTC.
     */
    fun serverDateFormat(): SimpleDateFormat {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf
    }

    /**
     * Strips whitespace before splitting on ';', so "12; 34" yields 12 and 34, and id 34 matches.
     * Ids compare as strings, so a null userId becomes "null", and an empty setting matches
     * nothing.
     */
    fun isAllowedInConfig(userId: Int?, config: AppConfig): Boolean {
        val configValue = config.skipPayConfirmForSubscriptionIds
            .replace("\\s".toRegex(), "")
        val ids = configValue.split(";")
        return ids.contains(userId.toString())
    }

    fun isValidEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /*
     * Converts metric meters per sec to kilometers per hour
     */
    fun msToKmh(mss: Float) : Float {
        return mss * 3.6f
    }

    /*
     * Converts metric meters per sec to miles per hour
     */
    fun msToMph(mss: Float) : Float {
        return mss * 2.237f
    }
}
