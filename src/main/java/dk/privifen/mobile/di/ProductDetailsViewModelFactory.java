/*
 * Supplies a ProductDetailsViewModel by handing a BaseActivity and a ViewModelFactory from two
 * providers to ViewModelObtainer.obtainProductDetailsViewModel each time get is called, and throws
 * if that returns null.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.di.ViewModelFactoryModule.ViewModelFactory;
import dk.privifen.mobile.feature.products.ProductDetailsViewModel;
import dk.privifen.mobile.ui.BaseActivity;
import javax.inject.Provider;

public final class ProductDetailsViewModelFactory implements Factory<ProductDetailsViewModel> {
    /**
     * Declared before the module and the activity provider, but the constructor assigns by name,
     * so declaration order has no effect.
     */
    private final Provider<ViewModelFactory> useCaseProvider;
    private final ViewModelObtainer module;
    private final Provider<BaseActivity> viewProvider;

    public ProductDetailsViewModelFactory(ViewModelObtainer module, Provider<BaseActivity> viewProvider, Provider<ViewModelFactory> useCaseProvider) {
        this.module = module;
        this.viewProvider = viewProvider;
        this.useCaseProvider = useCaseProvider;
    }

    public static ProductDetailsViewModelFactory create(ViewModelObtainer module, Provider<BaseActivity> viewProvider, Provider<ViewModelFactory> useCaseProvider) {
        return new ProductDetailsViewModelFactory(module, viewProvider, useCaseProvider);
    }

    @Override
    public ProductDetailsViewModel get() {
        // The activity provider is called first, then the ViewModelFactory provider. Both are
        // asked again on every call.
        ProductDetailsViewModel obtainProductDetailsViewModel = this.module.obtainProductDetailsViewModel(this.viewProvider.get(), this.useCaseProvider.get());
        // A null ends here in NullPointerException.
        Preconditions.checkNotNull(obtainProductDetailsViewModel, "Cannot return null from a non-@Nullable @Provides method");
        return (ProductDetailsViewModel) obtainProductDetailsViewModel;
    }
}
