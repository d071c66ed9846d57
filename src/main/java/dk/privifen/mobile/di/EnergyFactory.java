/*
 * Supplies the LegalLinksRepository built by RepositoryModule.createBikeSettingsRepository from
 * the current AppConfig. get() runs the module method each time it is called.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.repository.LegalLinksRepository;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EnergyFactory implements Factory<LegalLinksRepository> {
    private final RepositoryModule module;
    private final Provider<AppConfig> configProvider;

    public EnergyFactory(RepositoryModule module, Provider<AppConfig> configProvider) {
        this.module = module;
        this.configProvider = configProvider;
    }

    public static EnergyFactory create(RepositoryModule module,
                                       Provider<AppConfig> configProvider) {
        return new EnergyFactory(module, configProvider);
    }

    @Override
    public LegalLinksRepository get() {
        // The AppConfig is read from its provider only here, not in the constructor, so creating
        // the factory does not require the config to be built yet.
        LegalLinksRepository energyRepository =
                module.createBikeSettingsRepository(configProvider.get());
        return Preconditions.checkNotNull(energyRepository, "Cannot return null from a " +
                "non-@Nullable @Provides method");
    }
}
