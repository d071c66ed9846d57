/*
 * Static helper that gets a DeleteReasonPresenter from
 * PresenterFactory.createProfileDeleteQuestionsPresenter, passing the REST client through, and
 * throws NullPointerException if the result is null.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.feature.deletereason.DeleteReasonPresenter;
import dk.privifen.mobile.rest.BikeRestClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FeedbackFactory {
    public static DeleteReasonPresenter provideFeedback(PresenterFactory presenterFactory, BikeRestClient sessionManager) {
        return Preconditions.checkNotNull(presenterFactory.createProfileDeleteQuestionsPresenter(sessionManager), "Cannot return null from a non-@Nullable @Provides method");
    }
}
