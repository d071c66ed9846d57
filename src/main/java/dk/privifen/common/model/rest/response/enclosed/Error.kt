/*
 * Describes one field-level error by field name, string code and message.
 */
package dk.privifen.common.model.rest.response.enclosed

data class Error(val fieldName: String, val errorCode: String, val message: String)
