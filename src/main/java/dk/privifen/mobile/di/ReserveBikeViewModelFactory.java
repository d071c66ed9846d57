package dk.privifen.mobile.di;

import dk.privifen.mobile.feature.reservebike.ReserveBikeViewModel;
import dk.privifen.mobile.ui.BaseActivity;
import e.a.b;
import e.a.d_2;
import h.a.a;

/**
 * Dependency injection factory for the ReserveBikeViewModel, obtained for an Activity through the
 * view model factory.
 */
public final class ReserveBikeViewModelFactory implements b<ReserveBikeViewModel> {
  private final ViewModelObtainer viewModelObtainer;
  private final a<BaseActivity> activityProvider;
  private final a<ViewModelInjection.ViewModelFactory> viewModelFactoryProvider;

  /**
   * This only stores the collaborators; nothing is obtained until get() runs.
   */
  public ReserveBikeViewModelFactory(ViewModelObtainer viewModelObtainer, a<BaseActivity> activityProvider, a<ViewModelInjection.ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelObtainer = viewModelObtainer;
    this.activityProvider = activityProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static ReserveBikeViewModelFactory create(ViewModelObtainer viewModelObtainer, a<BaseActivity> activityProvider, a<ViewModelInjection.ViewModelFactory> viewModelFactoryProvider) {
    return new ReserveBikeViewModelFactory(viewModelObtainer, activityProvider, viewModelFactoryProvider);
  }

  /**
   * The activity and the view model factory are fetched on every call, activity first, and passed
   * to the obtainer; the result is not kept, so each call asks the obtainer again.
   */
  @Override
  public ReserveBikeViewModel get() {
    ReserveBikeViewModel reserveBikeViewModel = viewModelObtainer.obtainReserveBikeViewModel(activityProvider.get(), viewModelFactoryProvider.get());
    d_2.a(reserveBikeViewModel, "Cannot return null from a non-@Nullable @Provides method");
    return reserveBikeViewModel;
  }
}
