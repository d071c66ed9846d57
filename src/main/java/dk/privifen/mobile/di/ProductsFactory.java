/*
 * Returns the SubscriptionModelFactory produced by AppProvidersModule.provideProductsState, after
 * checking that it is not null.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.feature.products.SubscriptionModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dependency injection factory for the AppProvidersModule, providing the subscription model factory.
 */
public final class ProductsFactory implements Factory<SubscriptionModelFactory> {
  private final AppProvidersModule module;

  public ProductsFactory(AppProvidersModule module) {
    this.module = module;
  }

  public static ProductsFactory create(AppProvidersModule module) {
    return new ProductsFactory(module);
  }

  @Override
  public SubscriptionModelFactory get() {
    // The module method that yields the subscription model factory is provideProductsState. It
    // takes no arguments, and each get() call invokes it again.
    SubscriptionModelFactory subscriptionModelFactory = module.provideProductsState();
    // A null value from the module raises NullPointerException with this message.
    Preconditions.checkNotNull(subscriptionModelFactory, "Cannot return null from a non-@Nullable @Provides method");
    return subscriptionModelFactory;
  }
}
