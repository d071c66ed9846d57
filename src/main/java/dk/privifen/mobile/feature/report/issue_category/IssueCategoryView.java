/*
 * Screen operations the presenter calls. Title and message arguments are string resource ids.
 */
package dk.privifen.mobile.feature.report.issue_category;

import dk.privifen.mobile.model.IssueCategory;

import java.util.List;

public interface IssueCategoryView {
    void setLoading(boolean loading);

    void setTitle(int titleResId);

    void showCategories(List<IssueCategory> categories);

    void showErrorMessage(int messageResId);

    void showLoadError();
}
