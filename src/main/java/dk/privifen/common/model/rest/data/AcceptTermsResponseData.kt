/*
 * Wraps a single Boolean, isOk, in an immutable data class with value equality.
 */
package dk.privifen.common.model.rest.data

data class AcceptTermsResponseData(val isOk: Boolean)
