/*
 * Pairs an identity with a password as one immutable value.
 */
package dk.privifen.common.model.rest.request

data class LoginRequest(
        val identity: String,
        val password: String)
