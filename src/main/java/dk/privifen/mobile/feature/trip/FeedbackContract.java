/*
 * Declares the feedback screen's operations: showing the form or a report, reading and setting the
 * report and its pause-location type, checking validity, enabling submit, submitting and clearing.
 */
package dk.privifen.mobile.feature.trip;

import dk.privifen.mobile.feature.trip.model.TripPauseLocation;
import dk.privifen.mobile.model.FeedbackReport;

public interface FeedbackContract {
    void showFeedbackForm();

    void showFeedbackReport(FeedbackReport feedbackReport);

    /** The name the report screen stores the report by. */
    default void saveFeedbackReport(FeedbackReport feedbackReport) {
        // Saving only forwards to showFeedbackReport unless an implementer overrides it.
        showFeedbackReport(feedbackReport);
    }

    FeedbackReport getFeedbackReport();

    void setFeedbackType(TripPauseLocation type);

    boolean isFeedbackValid();

    void setSubmitEnabled(boolean enabled);

    void submitFeedback();

    TripPauseLocation getFeedbackType();

    boolean isSubmitting();

    void clearFeedback();

}
