/*
 * Presenter actions for the category screen. setIssueType must run before loadCategories.
 */
package dk.privifen.mobile.feature.report.issue_category;

import dk.privifen.mobile.feature.report.issue_type.IssueType;

public interface IssueCategoryListener {
    void loadCategories();

    void setIssueType(IssueType issueType);
}
