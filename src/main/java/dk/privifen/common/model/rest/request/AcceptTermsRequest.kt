/*
 * Immutable holder for one flag saying whether terms are accepted.
 */
package dk.privifen.common.model.rest.request

data class AcceptTermsRequest(
    val termsAccepted: Boolean
)
