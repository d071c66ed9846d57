/*
 * Dagger factory for the dock station repository. Each get reads the current AppConfig from its
 * provider and hands it to RepositoryModule.createDockStationRepository. It keeps no instance, so
 * any reuse depends on that module method or a scope around the factory.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.repository.DockStationRepository;
import javax.inject.Provider;

/**
 * Supplies the DockStationRepository that RepositoryModule builds from the config.
 */
public final class ApiServiceFactory2 implements Factory<DockStationRepository> {
    private final RepositoryModule module;
    private final Provider<AppConfig> configProvider;

    public ApiServiceFactory2(RepositoryModule module, Provider<AppConfig> configProvider) {
        this.module = module;
        this.configProvider = configProvider;
    }

    public static ApiServiceFactory2 create(RepositoryModule module, Provider<AppConfig> configProvider) {
        return new ApiServiceFactory2(module, configProvider);
    }

    @Override
    public DockStationRepository get() {
        DockStationRepository dockStationRepository = module.createDockStationRepository(configProvider.get());
        // A null repository throws NullPointerException here instead of reaching the caller.
        return Preconditions.checkNotNull(dockStationRepository, "Cannot return null from a non-@Nullable @Provides method");
    }
}
