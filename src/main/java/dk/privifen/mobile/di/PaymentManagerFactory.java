/*
 * Supplies PaymentManager by passing the BikeRestClient from its one provider to
 * ServiceModule.providePaymentService on every get() call. No instance is kept between calls.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.feature.payment.PaymentManager;
import dk.privifen.mobile.rest.BikeRestClient;
import javax.inject.Provider;

public final class PaymentManagerFactory implements Factory<PaymentManager> {
  private final ServiceModule module;
  private final Provider<BikeRestClient> callFactoryProvider;

  public PaymentManagerFactory(ServiceModule module, Provider<BikeRestClient> callFactoryProvider) {
    this.module = module;
    this.callFactoryProvider = callFactoryProvider;
  }

  public static PaymentManagerFactory create(ServiceModule module,
                                             Provider<BikeRestClient> callFactoryProvider) {
    return new PaymentManagerFactory(module, callFactoryProvider);
  }

  @Override
  public PaymentManager get() {
    // The client is fetched fresh on each call. If the module returns null, the next line throws
    // NullPointerException instead of returning it.
    PaymentManager paymentManager = module.providePaymentService(callFactoryProvider.get());
    Preconditions.checkNotNull(paymentManager, "Cannot return null from a non-@Nullable @Provides method");
    return paymentManager;
  }
}
