/*
 * Resolves four providers on every get call and hands their values to
 * PresenterModule.providePaymentPresenter, then returns the PaymentCallback it produces after a
 * null check. The providers are only stored at construction, so the BikeRepository,
 * PaymentManager, LocationProvider and CompositeDisposable are obtained only when get runs.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.feature.location.LocationProvider;
import dk.privifen.mobile.feature.payment.PaymentCallback;
import dk.privifen.mobile.feature.payment.PaymentManager;
import dk.privifen.mobile.repository.BikeRepository;
import javax.inject.Provider;

/**
 * Supplies the payment presenter from PresenterModule, built from BikeRepository, PaymentManager,
 * LocationProvider and a io.reactivex.disposables.CompositeDisposable.
 */
public final class PaymentServiceFactory implements Factory<PaymentCallback> {
    /**
     * Holds the source of the CompositeDisposable, which is the last argument to the module
     * method.
     */
    private final Provider<io.reactivex.disposables.CompositeDisposable> clientProvider;
    private final Provider<PaymentManager> apiProvider;
    private final Provider<BikeRepository> preferencesProvider;
    private final PresenterModule module;
    private final Provider<LocationProvider> repositoryProvider;

    /**
     * Parameter order is BikeRepository, PaymentManager, LocationProvider, CompositeDisposable,
     * the same order in which get passes the values to the module.
     */
    public PaymentServiceFactory(PresenterModule module, Provider<BikeRepository> preferencesProvider, Provider<PaymentManager> apiProvider, Provider<LocationProvider> repositoryProvider, Provider<io.reactivex.disposables.CompositeDisposable> clientProvider) {
        this.module = module;
        this.preferencesProvider = preferencesProvider;
        this.apiProvider = apiProvider;
        this.repositoryProvider = repositoryProvider;
        this.clientProvider = clientProvider;
    }

    public static PaymentServiceFactory create(PresenterModule module, Provider<BikeRepository> preferencesProvider, Provider<PaymentManager> apiProvider, Provider<LocationProvider> repositoryProvider, Provider<io.reactivex.disposables.CompositeDisposable> clientProvider) {
        return new PaymentServiceFactory(module, preferencesProvider, apiProvider, repositoryProvider, clientProvider);
    }

    @Override
    public PaymentCallback get() {
        // Providers are called left to right. If one throws, those after it are skipped and no
        // presenter is built. A CompositeDisposable is requested on each call, so whether
        // presenters share one depends on how that provider is bound.
        PaymentCallback providePaymentPresenter = this.module.providePaymentPresenter(this.preferencesProvider.get(), this.apiProvider.get(), this.repositoryProvider.get(), this.clientProvider.get());
        Preconditions.checkNotNull(providePaymentPresenter, "Cannot return null from a non-@Nullable @Provides method");
        return (PaymentCallback) providePaymentPresenter;
    }
}
