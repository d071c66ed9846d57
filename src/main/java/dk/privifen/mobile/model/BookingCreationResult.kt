/*
 * Holds a booking creation outcome, where the error title and message default to null.
 */
package dk.privifen.mobile.model

data class BookingCreationResult(
    val success: Boolean,
    val errorTitle: Int? = null,
    val errorMessage: Int? = null
)
