/*
 * Callback through which the category list reports which category the user tapped.
 */
package dk.privifen.mobile.feature.report.issue_category;

import dk.privifen.mobile.model.IssueCategory;

public interface IssueCategoryClickListener {
    void onCategoryClicked(IssueCategory issueCategory);
}
