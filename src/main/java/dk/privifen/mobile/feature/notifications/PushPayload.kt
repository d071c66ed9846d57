/*
 * Turns the string map of a system push into a PushPayload whose severity and controller type are
 * seen through SystemPushStatus. The companion parse reads five keys and substitutes an empty
 * string for any that are missing, so it does not fail on absent entries. It then maps the level
 * and code strings to enums with fallbacks: WARNING for any level that does not mention error, and
 * GENERIC for any code that is not BMS or MCU.
 */
package dk.privifen.mobile.feature.notifications

import java.util.Locale

/**
 * Payload for system push notifications.
 */
class PushPayload constructor(private val userId: String,
                        private val tripId: String,
                        tabletImei: String,
                        private val notificationLevel: NotificationSeverity,
                        private val notificationCode: ControllerType) : SystemPushStatus {

    /**
     * Both SystemPushStatus properties forward the constructor values, so they always agree with
     * getNotificationLevel and getNotificationCode.
     */
    override val severity: NotificationSeverity
        get() = notificationLevel

    override val controllerType: ControllerType
        get() = notificationCode

    fun getUserId(): String = this.userId

    fun getTripId(): String = this.tripId

    fun getNotificationLevel(): NotificationSeverity = this.notificationLevel

    fun getNotificationCode(): ControllerType = this.notificationCode

    companion object PayloadParser {

        private fun parseNotificationLevel(levelString: String): NotificationSeverity {
            return when {
                // The match is a case-insensitive substring test: "Error" and "FATAL_ERROR" give
                // ERROR, while "INFO" or an empty string give WARNING.
                levelString.contains("ERROR", true) -> NotificationSeverity.ERROR
                else -> NotificationSeverity.WARNING
            }
        }

        private fun parseNotificationCode(controllerString: String): ControllerType {
            val upperString = controllerString.uppercase(Locale.getDefault())
            return when {
                // The match is exact after upper-casing: "bms" gives BMS, but " bms" or "BMS1"
                // fall through to GENERIC.
                upperString == ControllerType.BMS.name -> ControllerType.BMS
                upperString == ControllerType.MCU.name -> ControllerType.MCU
                else -> ControllerType.GENERIC
            }
        }

        /**
         * An empty map still parses, into empty ids with WARNING and GENERIC.
         */
        fun parse(data: Map<String, String>): PushPayload {
            return PushPayload(
                    userId = data["UserId"] ?: "",
                    tripId = data["TripId"] ?: "",
                    tabletImei = data["TabletImei"] ?: "",
                    notificationLevel = parseNotificationLevel(data["NotificationLevel"] ?: ""),
                    notificationCode = parseNotificationCode(data["NotificationCode"] ?: "")
            )
        }

    }

}
