/*
 * Supplies a PincodeValidator by passing a BikeRestClient from its provider to
 * ServiceModule.provideProfileRepository on each get call, and rejects a null result.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.feature.profile.PincodeValidator;
import dk.privifen.mobile.rest.BikeRestClient;
import javax.inject.Provider;

public final class PincodeValidatorFactory implements Factory<PincodeValidator> {
    private final ServiceModule module;
    /**
     * Its BikeRestClient is requested only inside get, once per call.
     */
    private final Provider<BikeRestClient> repositoryProvider;

    public PincodeValidatorFactory(ServiceModule module, Provider<BikeRestClient> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    public static PincodeValidatorFactory create(ServiceModule module, Provider<BikeRestClient> repositoryProvider) {
        return new PincodeValidatorFactory(module, repositoryProvider);
    }

    @Override
    public PincodeValidator get() {
        // Whatever the module returns is what callers receive, after the null check below. This
        // factory adds no caching.
        PincodeValidator provideProfileRepository = this.module.provideProfileRepository(this.repositoryProvider.get());
        Preconditions.checkNotNull(provideProfileRepository, "Cannot return null from a non-@Nullable @Provides method");
        return (PincodeValidator) provideProfileRepository;
    }
}
