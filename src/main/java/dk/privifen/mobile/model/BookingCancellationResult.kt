/*
 * Holds whether a booking cancellation succeeded, plus an integer error text id.
 */
package dk.privifen.mobile.model

data class BookingCancellationResult(val isSuccess: Boolean, val errorTextId: Int)
