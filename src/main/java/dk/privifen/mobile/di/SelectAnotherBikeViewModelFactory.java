/*
 * Hands out a SelectAnotherBikeViewModel by calling
 * ViewModelObtainer.obtainSelectAnotherBikeViewModel with a BaseActivity and a
 * ViewModelFactoryModule.ViewModelFactory, each taken fresh from its provider. The factory caches
 * neither the inputs nor the view model, so every get() call goes back to the obtainer.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.feature.bikeselector.SelectAnotherBikeViewModel;
import dk.privifen.mobile.ui.BaseActivity;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dependency injection factory for the SelectAnotherBikeViewModel, obtained for an Activity through
 * the view model factory.
 */
public final class SelectAnotherBikeViewModelFactory implements Factory<SelectAnotherBikeViewModel> {
  private final ViewModelObtainer viewModelObtainer;
  private final Provider<BaseActivity> activityProvider;
  private final Provider<ViewModelFactoryModule.ViewModelFactory> viewModelFactoryProvider;

  public SelectAnotherBikeViewModelFactory(ViewModelObtainer viewModelObtainer, Provider<BaseActivity> activityProvider, Provider<ViewModelFactoryModule.ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelObtainer = viewModelObtainer;
    this.activityProvider = activityProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Forwards the obtainer and the two providers to the constructor in the same order.
   */
  public static SelectAnotherBikeViewModelFactory create(ViewModelObtainer viewModelObtainer, Provider<BaseActivity> activityProvider, Provider<ViewModelFactoryModule.ViewModelFactory> viewModelFactoryProvider) {
    return new SelectAnotherBikeViewModelFactory(viewModelObtainer, activityProvider, viewModelFactoryProvider);
  }

  @Override
  public SelectAnotherBikeViewModel get() {
    // Provider reads happen left to right, activity first. If either provider throws, the obtainer
    // is never called.
    SelectAnotherBikeViewModel selectAnotherBikeViewModel = viewModelObtainer.obtainSelectAnotherBikeViewModel(activityProvider.get(), viewModelFactoryProvider.get());
    // A null view model from the obtainer raises NullPointerException with this message rather
    // than being returned.
    Preconditions.checkNotNull(selectAnotherBikeViewModel, "Cannot return null from a non-@Nullable @Provides method");
    return selectAnotherBikeViewModel;
  }
}
