/*
 * Holds the user's two push-notification switches, one for warnings and one for errors.
 */
package dk.privifen.common.model.rest.data.enclosed

data class UserAppSettings(
    val warningPushNotification: Boolean,
    val errorPushNotification: Boolean,
)
