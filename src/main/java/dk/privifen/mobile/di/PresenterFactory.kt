/*
 * Creates presenters for several screens, each tied to the one fragment the factory holds and
 * given the REST client and other helpers the caller passes in. Each method builds a new presenter
 * on every call and stores nothing, so the fragment is the only shared state.
 */
package dk.privifen.mobile.di

import dk.privifen.mobile.feature.auth.AuthManager
import dk.privifen.mobile.feature.deletereason.DeleteReasonPresenter
import dk.privifen.mobile.feature.deletereason.DeleteReasonPresenterImpl
import dk.privifen.mobile.feature.deletereason.DeleteReasonView
import dk.privifen.mobile.feature.location.LocationProvider
import dk.privifen.mobile.feature.profile.PincodeValidator
import dk.privifen.mobile.feature.profile.delete.DeleteProfileActions
import dk.privifen.mobile.feature.profile.delete.DeleteProfilePresenter
import dk.privifen.mobile.feature.profile.delete.DeleteProfileView
import dk.privifen.mobile.feature.report.feedback.FeedbackPresenter
import dk.privifen.mobile.feature.report.feedback.FeedbackView
import dk.privifen.mobile.feature.report.form.ReportPresenter
import dk.privifen.mobile.feature.report.form.ReportView
import dk.privifen.mobile.rest.BikeRestClient
import dk.privifen.mobile.rest.ImageUploader
import dk.privifen.mobile.ui.BaseFragment
import dk.privifen.mobile.analytics2.AnalyticsTracker

/** Builds presenters whose view is the given fragment. */
class PresenterFactory(private val fragment: BaseFragment) {

    fun createProfileDeleteQuestionsPresenter(callFactory: BikeRestClient): DeleteReasonPresenter {
        // Kotlin's `as` throws ClassCastException here if the fragment does not implement
        // DeleteReasonView, so no presenter is built.
        return DeleteReasonPresenterImpl(callFactory, fragment as DeleteReasonView)
    }

    fun createEnterCurrentPincodePresenter(authManager: AuthManager,
                                           restCallFactory: BikeRestClient,
                                           validationManager: PincodeValidator): DeleteProfileActions {
        // Callers see only the DeleteProfileActions interface, and the fragment must implement
        // DeleteProfileView.
        return DeleteProfilePresenter(authManager, restCallFactory, validationManager, fragment as DeleteProfileView)
    }

    fun createReportIssuePresenter(callFactory: BikeRestClient,
                                   uploadFactory: ImageUploader,
                                   locationManager: LocationProvider,
                                   analyticsLogger: AnalyticsTracker): ReportPresenter {
        // The four helpers pass through in their parameter order, with the fragment, cast to
        // ReportView, last.
        return ReportPresenter(callFactory, uploadFactory, locationManager, analyticsLogger, fragment as ReportView)
    }

    fun createReportFeedbackPresenter(callFactory: BikeRestClient): FeedbackPresenter {
        // Needs only the REST client and a fragment that implements FeedbackView.
        return FeedbackPresenter(callFactory, fragment as FeedbackView)
    }
}
