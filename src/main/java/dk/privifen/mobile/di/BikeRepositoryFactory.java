/*
 * Supplies BikeRepository instances. get() draws a BikeRestClient, AuthManager, TopicSubscriber
 * and AppConfig from the four stored providers and hands them to
 * RepositoryModule.createBikeRepository, which null-checks each one and constructs the repository.
 * The static create method and the constructor take the same arguments in the same order, and
 * nothing is cached between calls.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.notifications.TopicSubscriber;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.rest.BikeRestClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BikeRepositoryFactory implements Factory<BikeRepository> {
    private final RepositoryModule repositoryModule;
    private final Provider<BikeRestClient> callFactoryProvider;
    private final Provider<AuthManager> authManagerProvider;
    private final Provider<TopicSubscriber> dataPushManagerProvider;
    private final Provider<AppConfig> configProvider;

    public BikeRepositoryFactory(RepositoryModule repositoryModule, Provider<BikeRestClient> callFactoryProvider, Provider<AuthManager> authManagerProvider, Provider<TopicSubscriber> dataPushManagerProvider, Provider<AppConfig> configProvider) {
        this.repositoryModule = repositoryModule;
        this.callFactoryProvider = callFactoryProvider;
        this.authManagerProvider = authManagerProvider;
        this.dataPushManagerProvider = dataPushManagerProvider;
        this.configProvider = configProvider;
    }

    public static BikeRepositoryFactory create(RepositoryModule repositoryModule, Provider<BikeRestClient> callFactoryProvider, Provider<AuthManager> authManagerProvider, Provider<TopicSubscriber> dataPushManagerProvider, Provider<AppConfig> configProvider) {
        return new BikeRepositoryFactory(repositoryModule, callFactoryProvider, authManagerProvider, dataPushManagerProvider, configProvider);
    }

    @Override
    public BikeRepository get() {
        // Java evaluates the provider calls left to right, so the client is obtained first and the
        // config last. The module then checks each argument for null before building the
        // repository.
        BikeRepository bikeRepository = repositoryModule.createBikeRepository(callFactoryProvider.get(), authManagerProvider.get(), dataPushManagerProvider.get(), configProvider.get());
        // A null result from the module surfaces here as a NullPointerException carrying the
        // message below.
        Preconditions.checkNotNull(bikeRepository, "Cannot return null from a non-@Nullable @Provides method");
        return bikeRepository;
    }
}
