package dk.privifen.mobile.feature.notifications

/**
 * What the trip screen shows of a system push about the bike: how severe the issue is and which
 * controller reported it. The parsed system push, PushPayload, is one.
 */
interface SystemPushStatus {
    val severity: NotificationSeverity

    val controllerType: ControllerType
}
