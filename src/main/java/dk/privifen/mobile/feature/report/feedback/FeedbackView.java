/*
 * Callbacks the presenter uses to drive the screen; FeedbackFragment implements them, and messages
 * are passed as string resource ids.
 */
package dk.privifen.mobile.feature.report.feedback;

import dk.privifen.common.model.rest.data.enclosed.UserFeedbackCode;

import java.util.List;

public interface FeedbackView {
    void showFeedbackCodes(List<UserFeedbackCode> codes);

    void setSendButtonEnabled(boolean enabled);

    void showMessage(int messageId);

    void onReportSent();

    void setOptionalAreaVisible(boolean optionalAreaVisible);
}
