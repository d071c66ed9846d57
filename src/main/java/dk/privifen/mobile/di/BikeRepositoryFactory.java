package dk.privifen.mobile.di;

import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.notifications.TopicSubscriber;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.rest.BikeRestClient;
import e.a.b;
import e.a.d_2;
import h.a.a;

/**
 * Supplies the BikeRepository that RepositoryModule.createBikeRepository builds from the rest
 * client, auth manager, topic subscriber and config.
 */
public final class BikeRepositoryFactory implements b<BikeRepository> {
    private final RepositoryModule repositoryModule;
    private final a<BikeRestClient> callFactoryProvider;
    private final a<AuthManager> authManagerProvider;
    private final a<TopicSubscriber> dataPushManagerProvider;
    private final a<AppConfig> configProvider;

    public BikeRepositoryFactory(RepositoryModule repositoryModule, a<BikeRestClient> callFactoryProvider, a<AuthManager> authManagerProvider, a<TopicSubscriber> dataPushManagerProvider, a<AppConfig> configProvider) {
        this.repositoryModule = repositoryModule;
        this.callFactoryProvider = callFactoryProvider;
        this.authManagerProvider = authManagerProvider;
        this.dataPushManagerProvider = dataPushManagerProvider;
        this.configProvider = configProvider;
    }

    public static BikeRepositoryFactory create(RepositoryModule repositoryModule, a<BikeRestClient> callFactoryProvider, a<AuthManager> authManagerProvider, a<TopicSubscriber> dataPushManagerProvider, a<AppConfig> configProvider) {
        return new BikeRepositoryFactory(repositoryModule, callFactoryProvider, authManagerProvider, dataPushManagerProvider, configProvider);
    }

    /**
     * The four providers are resolved in argument order on every call, and createBikeRepository
     * constructs a new repository each time, so two calls give two distinct repositories.
     */
    @Override
    public BikeRepository get() {
        BikeRepository bikeRepository = repositoryModule.createBikeRepository(callFactoryProvider.get(), authManagerProvider.get(), dataPushManagerProvider.get(), configProvider.get());
        d_2.a(bikeRepository, "Cannot return null from a non-@Nullable @Provides method");
        return bikeRepository;
    }
}
