/*
 * Static helper that hands the REST client, ImageUploader, location provider and analytics tracker
 * to PresenterFactory.createReportIssuePresenter and returns the resulting ReportPresenter.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.feature.location.LocationProvider;
import dk.privifen.mobile.feature.report.form.ReportPresenter;
import dk.privifen.mobile.rest.BikeRestClient;
import dk.privifen.mobile.rest.ImageUploader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReportEditFactory {

    /**
     * The parameter named invalidateTokenManager is the ImageUploader. Arguments keep their order,
     * and a null presenter throws NullPointerException.
     */
    public static ReportPresenter provideReportEdit(PresenterFactory presenterFactory, BikeRestClient sessionManager, ImageUploader invalidateTokenManager, LocationProvider locationProvider, AnalyticsTracker analytics) {
        return Preconditions.checkNotNull(presenterFactory.createReportIssuePresenter(sessionManager, invalidateTokenManager, locationProvider, analytics), "Cannot " + "return null from a non-@Nullable @Provides method");
    }

}
