/*
 * Supplies ChangeAddressViewModel through ViewModelObtainer, which looks it up in the activity's
 * ViewModel store. Each get() fetches the current BaseActivity and the ViewModelFactory from their
 * providers, passes both to obtainChangeAddressViewModel, and rejects a null result.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dk.privifen.mobile.di.ViewModelFactoryModule.ViewModelFactory;
import dk.privifen.mobile.feature.profile.ChangeAddressViewModel;
import dk.privifen.mobile.ui.BaseActivity;

import javax.inject.Provider;

public final class ChangeAddressViewModelFactory implements Factory<ChangeAddressViewModel> {
  private final ViewModelObtainer viewModelObtainer;

  private final Provider<BaseActivity> baseActivityProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public ChangeAddressViewModelFactory(ViewModelObtainer viewModelObtainer,
      Provider<BaseActivity> baseActivityProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelObtainer = viewModelObtainer;
    this.baseActivityProvider = baseActivityProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static ChangeAddressViewModelFactory create(ViewModelObtainer viewModelObtainer,
      Provider<BaseActivity> baseActivityProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new ChangeAddressViewModelFactory(viewModelObtainer, baseActivityProvider, viewModelFactoryProvider);
  }

  @Override
  public ChangeAddressViewModel get() {
    // The ViewModelFactory is resolved on every call, although the store only uses it when no
    // ChangeAddressViewModel exists yet for that activity. Later calls with the same activity
    // return the stored instance.
    ChangeAddressViewModel obtainChangeAddressViewModel = viewModelObtainer.obtainChangeAddressViewModel(baseActivityProvider.get(), viewModelFactoryProvider.get());
    if (obtainChangeAddressViewModel == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return obtainChangeAddressViewModel;
  }
}
