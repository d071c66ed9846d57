package dk.privifen.mobile.di;

import dk.privifen.mobile.feature.bikeselector.SelectAnotherBikeViewModel;
import dk.privifen.mobile.ui.BaseActivity;
import e.a.b;
import e.a.d_2;
import h.a.a;

/**
 * Dependency injection factory for the SelectAnotherBikeViewModel, obtained for an Activity through
 * the view model factory.
 */
public final class SelectAnotherBikeViewModelFactory implements b<SelectAnotherBikeViewModel> {
  private final ViewModelObtainer viewModelObtainer;
  private final a<BaseActivity> activityProvider;
  private final a<ViewModelInjection.ViewModelFactory> viewModelFactoryProvider;

  /**
   * This only stores the collaborators; the activity is not needed until get() runs.
   */
  public SelectAnotherBikeViewModelFactory(ViewModelObtainer viewModelObtainer, a<BaseActivity> activityProvider, a<ViewModelInjection.ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelObtainer = viewModelObtainer;
    this.activityProvider = activityProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static SelectAnotherBikeViewModelFactory create(ViewModelObtainer viewModelObtainer, a<BaseActivity> activityProvider, a<ViewModelInjection.ViewModelFactory> viewModelFactoryProvider) {
    return new SelectAnotherBikeViewModelFactory(viewModelObtainer, activityProvider, viewModelFactoryProvider);
  }

  /**
   * Fetches the activity, then the view model factory, on every call and hands both to the
   * obtainer; nothing is cached, so repeated calls ask the obtainer again.
   */
  @Override
  public SelectAnotherBikeViewModel get() {
    SelectAnotherBikeViewModel selectAnotherBikeViewModel = viewModelObtainer.obtainSelectAnotherBikeViewModel(activityProvider.get(), viewModelFactoryProvider.get());
    d_2.a(selectAnotherBikeViewModel, "Cannot return null from a non-@Nullable @Provides method");
    return selectAnotherBikeViewModel;
  }
}
