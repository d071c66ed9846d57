/*
 * Holds a phone number and its country code as separate strings.
 */
package dk.privifen.common.model.rest.request

data class ChangePhoneRequest(
    val phone: String,
    val phoneCountryCode: String
)
