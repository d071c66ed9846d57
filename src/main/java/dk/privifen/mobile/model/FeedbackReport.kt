/*
 * Stores a last-sent date as a Long along with a trip count.
 */
package dk.privifen.mobile.model

data class FeedbackReport(var lastSentDate: Long, var tripCount: Int)
