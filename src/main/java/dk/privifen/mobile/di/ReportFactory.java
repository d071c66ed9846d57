/*
 * Static helper that returns the FeedbackPresenter built by
 * PresenterFactory.createReportFeedbackPresenter from the REST client, and throws
 * NullPointerException if that result is null.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.feature.report.feedback.FeedbackPresenter;
import dk.privifen.mobile.rest.BikeRestClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReportFactory {
    public static FeedbackPresenter provideReport(PresenterFactory presenterFactory, BikeRestClient sessionManager) {
        return Preconditions.checkNotNull(presenterFactory.createReportFeedbackPresenter(sessionManager), "Cannot return null from a non-@Nullable @Provides method");
    }
}
