/*
 * Supplies an IssueCategoryListener by passing a BikeRestClient from its provider to
 * PresenterModule.provideIssueCategoryPresenter whenever get is called, and refuses a null result.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.feature.report.issue_category.IssueCategoryListener;
import dk.privifen.mobile.rest.BikeRestClient;
import javax.inject.Provider;

public final class IssueCategoryFactory implements Factory<IssueCategoryListener> {
    private final PresenterModule module;
    /**
     * Kept as a provider rather than an instance, so the BikeRestClient is requested only when a
     * listener is actually built.
     */
    private final Provider<BikeRestClient> repositoryProvider;

    public IssueCategoryFactory(PresenterModule module, Provider<BikeRestClient> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    public static IssueCategoryFactory create(PresenterModule module, Provider<BikeRestClient> repositoryProvider) {
        return new IssueCategoryFactory(module, repositoryProvider);
    }

    @Override
    public IssueCategoryListener get() {
        IssueCategoryListener provideIssueCategoryPresenter = this.module.provideIssueCategoryPresenter(this.repositoryProvider.get());
        // A null from the module stops here with a NullPointerException and this message.
        Preconditions.checkNotNull(provideIssueCategoryPresenter, "Cannot return null from a non-@Nullable @Provides method");
        return (IssueCategoryListener) provideIssueCategoryPresenter;
    }
}
