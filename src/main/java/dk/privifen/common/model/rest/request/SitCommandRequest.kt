/*
 * Wraps a single bike status string, with no check on its value.
 */
package dk.privifen.common.model.rest.request

data class SitCommandRequest(val bikeStatus: String)
