/*
 * Wraps the pincode as a single value under the property name password.
 */
package dk.privifen.common.model.rest.request

data class ValidatePincodeRequest(val password: String)
