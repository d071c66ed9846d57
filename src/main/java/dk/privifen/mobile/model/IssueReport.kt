/*
 * Holds the category name of a reported issue as its only field.
 */
package dk.privifen.mobile.model

data class IssueReport(val categoryName: String)
