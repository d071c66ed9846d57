/*
 * Holds one issue category as immutable values; severity and issue type stay raw strings.
 */
package dk.privifen.common.model.rest.data.enclosed

data class IssueCategory(
    val issueCategoryId: Int,
    val name: String,
    val description: String,
    val severity: String,
    val issueType: String,
    val isInternalIssue: Boolean,
    val isDeleted: Boolean
)
