/*
 * Carries two flags: whether the validation succeeded, and whether a validation request was sent.
 */
package dk.privifen.mobile.model

data class ValidationModel(val isValidated: Boolean, val isValidationSent: Boolean)
