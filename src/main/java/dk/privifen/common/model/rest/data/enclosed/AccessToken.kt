/*
 * Holds a token with its creation date and expiry seconds, all as strings.
 */
package dk.privifen.common.model.rest.data.enclosed

data class AccessToken(
    val token: String,

    val createDate: String,

    val expireSeconds: String
)
