/*
 * Supplies a PaymentsListViewModel by passing a BaseActivity and a ViewModelFactory from two
 * providers to ViewModelObtainer.obtainPaymentsListViewModel on each get call. It throws
 * NullPointerException if it gets null back.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.di.ViewModelFactoryModule.ViewModelFactory;
import dk.privifen.mobile.feature.payment.PaymentsListViewModel;
import dk.privifen.mobile.ui.BaseActivity;
import javax.inject.Provider;

public final class PaymentsListViewModelFactory implements Factory<PaymentsListViewModel> {
    private final ViewModelObtainer module;
    /**
     * Resolved lazily in get, so the activity need not exist when this factory is built.
     */
    private final Provider<BaseActivity> viewProvider;
    private final Provider<ViewModelFactory> useCaseProvider;

    public PaymentsListViewModelFactory(ViewModelObtainer module, Provider<BaseActivity> viewProvider, Provider<ViewModelFactory> useCaseProvider) {
        this.module = module;
        this.viewProvider = viewProvider;
        this.useCaseProvider = useCaseProvider;
    }

    public static PaymentsListViewModelFactory create(ViewModelObtainer module, Provider<BaseActivity> viewProvider, Provider<ViewModelFactory> useCaseProvider) {
        return new PaymentsListViewModelFactory(module, viewProvider, useCaseProvider);
    }

    @Override
    public PaymentsListViewModel get() {
        // Activity first and ViewModelFactory second, as the obtainer's parameters expect. Both
        // providers are asked again on every call.
        PaymentsListViewModel obtainPaymentsListViewModel = this.module.obtainPaymentsListViewModel(this.viewProvider.get(), this.useCaseProvider.get());
        // Null is refused here with the message below.
        Preconditions.checkNotNull(obtainPaymentsListViewModel, "Cannot return null from a non-@Nullable @Provides method");
        return (PaymentsListViewModel) obtainPaymentsListViewModel;
    }
}
