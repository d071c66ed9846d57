/*
 * Supplies a DiscountCodePresenterContract by asking three providers for a BikeRestClient, a
 * DiscountStorage and a BikeRepository, and passing them in that order to
 * PresenterModule.provideDiscountCodePresenter on each get call. The result is checked for null
 * before it is returned.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.feature.discountcode.DiscountCodePresenterContract;
import dk.privifen.mobile.feature.discountcode.DiscountStorage;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.rest.BikeRestClient;
import javax.inject.Provider;

public final class DiscountCodeFactory implements Factory<DiscountCodePresenterContract> {
    /**
     * The declaration order of these fields carries no meaning, because the constructor assigns
     * each one by name.
     */
    private final Provider<BikeRestClient> apiProvider;
    private final Provider<BikeRepository> analyticsProvider;
    private final PresenterModule module;
    private final Provider<DiscountStorage> repositoryProvider;

    public DiscountCodeFactory(PresenterModule module, Provider<BikeRestClient> apiProvider, Provider<DiscountStorage> repositoryProvider, Provider<BikeRepository> analyticsProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
        this.repositoryProvider = repositoryProvider;
        this.analyticsProvider = analyticsProvider;
    }

    public static DiscountCodeFactory create(PresenterModule module, Provider<BikeRestClient> apiProvider, Provider<DiscountStorage> repositoryProvider, Provider<BikeRepository> analyticsProvider) {
        return new DiscountCodeFactory(module, apiProvider, repositoryProvider, analyticsProvider);
    }

    @Override
    public DiscountCodePresenterContract get() {
        // The argument order is api, repository, analytics, which differs from the field
        // declarations. Java evaluates arguments left to right, so the providers are called in
        // that sequence.
        DiscountCodePresenterContract provideDiscountCodePresenter = this.module.provideDiscountCodePresenter(this.apiProvider.get(), this.repositoryProvider.get(), this.analyticsProvider.get());
        Preconditions.checkNotNull(provideDiscountCodePresenter, "Cannot return null from a non-@Nullable @Provides method");
        return (DiscountCodePresenterContract) provideDiscountCodePresenter;
    }
}
