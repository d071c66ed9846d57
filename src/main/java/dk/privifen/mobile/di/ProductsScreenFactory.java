/*
 * Supplies a ProductsRepository by collecting six dependencies from their providers and passing
 * them to RepositoryModule.createProductsRepository. The constructor and the equivalent static
 * create only store the providers. Nothing is fetched until get() runs, so building the factory
 * does not build the REST client, the session or the other inputs. Each get() fetches all six
 * again and calls the module once.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.discountcode.DiscountStorage;
import dk.privifen.mobile.feature.products.ProductsRepository;
import dk.privifen.mobile.feature.products.SubscriptionModelFactory;
import dk.privifen.mobile.plan.ChangePlanTracker;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.rest.BikeRestClient;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProductsScreenFactory implements Factory<ProductsRepository> {
    /**
     * Each provider is matched to its type, not its name: fileProvider yields the BikeRestClient,
     * profileProvider the ChangePlanTracker, authProvider the Session and bookingProvider the
     * AuthManager.
     */
    private final RepositoryModule module;
    private final Provider<BikeRestClient> fileProvider;
    private final Provider<SubscriptionModelFactory> productsProvider;
    private final Provider<ChangePlanTracker> profileProvider;
    private final Provider<DiscountStorage> discountProvider;
    private final Provider<Session> authProvider;
    private final Provider<AuthManager> bookingProvider;

    public ProductsScreenFactory(RepositoryModule module, Provider<BikeRestClient> fileProvider,
                                 Provider<SubscriptionModelFactory> productsProvider, Provider<ChangePlanTracker> profileProvider,
                                 Provider<DiscountStorage> discountProvider, Provider<Session> authProvider, Provider<AuthManager> bookingProvider) {
        this.module = module;
        this.fileProvider = fileProvider;
        this.productsProvider = productsProvider;
        this.profileProvider = profileProvider;
        this.discountProvider = discountProvider;
        this.authProvider = authProvider;
        this.bookingProvider = bookingProvider;
    }

    public static ProductsScreenFactory create(RepositoryModule module, Provider<BikeRestClient> fileProvider, Provider<SubscriptionModelFactory> productsProvider, Provider<ChangePlanTracker> profileProvider, Provider<DiscountStorage> discountProvider, Provider<Session> authProvider, Provider<AuthManager> bookingProvider) {
        return new ProductsScreenFactory(module, fileProvider, productsProvider, profileProvider, discountProvider, authProvider, bookingProvider);
    }

    @Override
    public ProductsRepository get() {
        // Providers are called left to right, so the REST client is obtained first and the
        // AuthManager last; an exception from any of them ends the call before the module runs.
        ProductsRepository productsRepository =
                module.createProductsRepository(fileProvider.get(), productsProvider.get(),
                        profileProvider.get(), discountProvider.get(), authProvider.get(),
                        bookingProvider.get());
        return Preconditions.checkNotNull(productsRepository, "Cannot return null from a non-@Nullable @Provides method");
    }
}
