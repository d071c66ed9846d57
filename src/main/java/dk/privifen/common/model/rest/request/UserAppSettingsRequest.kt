/*
 * Carries the two push notification toggles, and either one may be null.
 */
package dk.privifen.common.model.rest.request

data class UserAppSettingsRequest(val warningPushNotification: Boolean?, val errorPushNotification: Boolean?)
