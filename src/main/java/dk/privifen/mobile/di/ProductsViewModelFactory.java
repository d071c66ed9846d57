package dk.privifen.mobile.di;

import dk.privifen.mobile.feature.products.ProductsViewModel;
import dk.privifen.mobile.ui.BaseActivity;
import e.a.b;
import e.a.d_2;
import h.a.a;

/**
 * Dependency injection factory for the ProductsViewModel, obtained for an Activity through the
 * view model factory.
 */
public final class ProductsViewModelFactory implements b<ProductsViewModel> {
  private final ViewModelObtainer viewModelObtainer;
  private final a<BaseActivity> activityProvider;
  private final a<ViewModelInjection.ViewModelFactory> viewModelFactoryProvider;

  /**
   * This only holds the three collaborators; no view model is obtained until get() runs.
   */
  public ProductsViewModelFactory(ViewModelObtainer viewModelObtainer, a<BaseActivity> activityProvider, a<ViewModelInjection.ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelObtainer = viewModelObtainer;
    this.activityProvider = activityProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static ProductsViewModelFactory create(ViewModelObtainer viewModelObtainer, a<BaseActivity> activityProvider, a<ViewModelInjection.ViewModelFactory> viewModelFactoryProvider) {
    return new ProductsViewModelFactory(viewModelObtainer, activityProvider, viewModelFactoryProvider);
  }

  /**
   * The activity and the view model factory are fetched afresh on each call, in that order, and
   * both go to the obtainer; nothing is held between calls.
   */
  @Override
  public ProductsViewModel get() {
    ProductsViewModel productsViewModel = viewModelObtainer.obtainProductsViewModel(activityProvider.get(), viewModelFactoryProvider.get());
    d_2.a(productsViewModel, "Cannot return null from a non-@Nullable @Provides method");
    return productsViewModel;
  }
}
