/*
 * Produces a ProductsViewModel by passing the current BaseActivity and a
 * ViewModelFactoryModule.ViewModelFactory to ViewModelObtainer.obtainProductsViewModel. Both
 * inputs come from providers that are read on each get() call. The view model is therefore
 * obtained for whichever activity the activity provider yields at that moment.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.feature.products.ProductsViewModel;
import dk.privifen.mobile.ui.BaseActivity;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dependency injection factory for the ProductsViewModel, obtained for an Activity through the
 * view model factory.
 */
public final class ProductsViewModelFactory implements Factory<ProductsViewModel> {
  private final ViewModelObtainer viewModelObtainer;
  private final Provider<BaseActivity> activityProvider;
  private final Provider<ViewModelFactoryModule.ViewModelFactory> viewModelFactoryProvider;

  public ProductsViewModelFactory(ViewModelObtainer viewModelObtainer, Provider<BaseActivity> activityProvider, Provider<ViewModelFactoryModule.ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelObtainer = viewModelObtainer;
    this.activityProvider = activityProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Forwards the obtainer and both providers unchanged to the constructor.
   */
  public static ProductsViewModelFactory create(ViewModelObtainer viewModelObtainer, Provider<BaseActivity> activityProvider, Provider<ViewModelFactoryModule.ViewModelFactory> viewModelFactoryProvider) {
    return new ProductsViewModelFactory(viewModelObtainer, activityProvider, viewModelFactoryProvider);
  }

  @Override
  public ProductsViewModel get() {
    // The activity provider is read before the factory provider. Both values are passed straight
    // to the obtainer without change.
    ProductsViewModel productsViewModel = viewModelObtainer.obtainProductsViewModel(activityProvider.get(), viewModelFactoryProvider.get());
    // Throws NullPointerException with this message if the obtainer returns null.
    Preconditions.checkNotNull(productsViewModel, "Cannot return null from a non-@Nullable @Provides method");
    return productsViewModel;
  }
}
