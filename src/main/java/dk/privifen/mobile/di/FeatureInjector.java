/*
 * Injection entry points for seven feature fragments. Each overload fills the dependencies of one
 * fragment type, and the declared type of the argument picks the overload at compile time.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.feature.deletereason.DeleteQuestionsFragment;
import dk.privifen.mobile.feature.menu.MenuFragment;
import dk.privifen.mobile.feature.profile.delete.EnterCurrentPincodeFragment;
import dk.privifen.mobile.feature.report.ReportSentFragment;
import dk.privifen.mobile.feature.report.feedback.FeedbackFragment;
import dk.privifen.mobile.feature.report.form.ReportIssueFragment;
import dk.privifen.mobile.feature.report.issue_type.SelectIssueTypeFragment;

public interface FeatureInjector {
    void inject(ReportIssueFragment fragment);

    void inject(SelectIssueTypeFragment fragment);

    void inject(FeedbackFragment fragment);

    void inject(DeleteQuestionsFragment fragment);

    void inject(EnterCurrentPincodeFragment fragment);

    void inject(ReportSentFragment fragment);

    void inject(MenuFragment fragment);
}
