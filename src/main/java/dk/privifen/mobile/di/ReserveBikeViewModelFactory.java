/*
 * Supplies a ReserveBikeViewModel by giving ViewModelObtainer.obtainReserveBikeViewModel the
 * activity and the ViewModelFactoryModule.ViewModelFactory read from two providers. Nothing is
 * stored between calls, so each get() call uses whatever activity the provider yields at that
 * time.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.feature.reservebike.ReserveBikeViewModel;
import dk.privifen.mobile.ui.BaseActivity;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dependency injection factory for the ReserveBikeViewModel, obtained for an Activity through the
 * view model factory.
 */
public final class ReserveBikeViewModelFactory implements Factory<ReserveBikeViewModel> {
  private final ViewModelObtainer viewModelObtainer;
  private final Provider<BaseActivity> activityProvider;
  private final Provider<ViewModelFactoryModule.ViewModelFactory> viewModelFactoryProvider;

  public ReserveBikeViewModelFactory(ViewModelObtainer viewModelObtainer, Provider<BaseActivity> activityProvider, Provider<ViewModelFactoryModule.ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelObtainer = viewModelObtainer;
    this.activityProvider = activityProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Forwards the obtainer and both providers unchanged to the constructor.
   */
  public static ReserveBikeViewModelFactory create(ViewModelObtainer viewModelObtainer, Provider<BaseActivity> activityProvider, Provider<ViewModelFactoryModule.ViewModelFactory> viewModelFactoryProvider) {
    return new ReserveBikeViewModelFactory(viewModelObtainer, activityProvider, viewModelFactoryProvider);
  }

  @Override
  public ReserveBikeViewModel get() {
    // The activity is read first, then the view model factory. The obtainer receives both as they
    // are.
    ReserveBikeViewModel reserveBikeViewModel = viewModelObtainer.obtainReserveBikeViewModel(activityProvider.get(), viewModelFactoryProvider.get());
    // Throws NullPointerException with this message if the obtainer returns null, so injection
    // fails instead of handing out null.
    Preconditions.checkNotNull(reserveBikeViewModel, "Cannot return null from a non-@Nullable @Provides method");
    return reserveBikeViewModel;
  }
}
