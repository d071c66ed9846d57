/*
 * Assigns the feedback storage into ReportFeedbackActivity's public field with no checks. A second
 * call replaces the earlier value.
 */
package dk.privifen.mobile.feature.report;

import dk.privifen.mobile.feature.trip.FeedbackContract;

public final class ReportFeedbackInjector {
    public static void injectTripStorage(ReportFeedbackActivity activity, FeedbackContract tripStorage) {
        activity.tripStorage = tripStorage;
    }
}
