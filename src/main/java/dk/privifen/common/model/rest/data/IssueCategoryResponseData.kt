/*
 * Data class holding IssueCategory items in one list, with value-based equality.
 */
package dk.privifen.common.model.rest.data

import dk.privifen.common.model.rest.data.enclosed.IssueCategory

data class IssueCategoryResponseData(
    val issues: List<IssueCategory>
)
