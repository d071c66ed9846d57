/*
 * Supplies a LocalizationRepository by passing a BikeRestClient and a LocalizationStorage, each
 * taken from its own provider, to ServiceModule.provideLocalizationRepository on every get call,
 * and rejects a null result.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.feature.localization.LocalizationRepository;
import dk.privifen.mobile.feature.localization.LocalizationStorage;
import dk.privifen.mobile.rest.BikeRestClient;
import javax.inject.Provider;

public final class BookingFactory2 implements Factory<LocalizationRepository> {
    private final ServiceModule module;
    /**
     * Asked once per get call. Whether it hands out a fresh or a shared BikeRestClient depends on
     * how it was bound, not on this class.
     */
    private final Provider<BikeRestClient> repositoryProvider;
    private final Provider<LocalizationStorage> useCaseProvider;

    public BookingFactory2(ServiceModule module, Provider<BikeRestClient> repositoryProvider, Provider<LocalizationStorage> useCaseProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.useCaseProvider = useCaseProvider;
    }

    public static BookingFactory2 create(ServiceModule module, Provider<BikeRestClient> repositoryProvider, Provider<LocalizationStorage> useCaseProvider) {
        return new BookingFactory2(module, repositoryProvider, useCaseProvider);
    }

    @Override
    public LocalizationRepository get() {
        // Arguments are evaluated left to right, so the BikeRestClient provider is asked before
        // the LocalizationStorage provider.
        LocalizationRepository provideLocalizationRepository = this.module.provideLocalizationRepository(this.repositoryProvider.get(), this.useCaseProvider.get());
        Preconditions.checkNotNull(provideLocalizationRepository, "Cannot return null from a non-@Nullable @Provides method");
        return (LocalizationRepository) provideLocalizationRepository;
    }
}
