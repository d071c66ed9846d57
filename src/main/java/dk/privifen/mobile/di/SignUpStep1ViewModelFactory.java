/*
 * Obtains the first sign-up step's view model by passing a BaseActivity and a
 * ViewModelFactoryModule.ViewModelFactory, both read from providers, to
 * ViewModelObtainer.obtainSignUpStep1ViewModel. Nothing is cached here, so each get() call repeats
 * both provider reads and the obtainer call.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.feature.signup.SignUpStep1ViewModel;
import dk.privifen.mobile.ui.BaseActivity;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dependency injection factory for the SignUpStep1ViewModel, obtained for an Activity through the
 * view model factory.
 */
public final class SignUpStep1ViewModelFactory implements Factory<SignUpStep1ViewModel> {
  private final ViewModelObtainer viewModelObtainer;
  private final Provider<BaseActivity> activityProvider;
  private final Provider<ViewModelFactoryModule.ViewModelFactory> viewModelFactoryProvider;

  public SignUpStep1ViewModelFactory(ViewModelObtainer viewModelObtainer, Provider<BaseActivity> activityProvider, Provider<ViewModelFactoryModule.ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelObtainer = viewModelObtainer;
    this.activityProvider = activityProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Passes the obtainer and both providers through to the constructor unchanged.
   */
  public static SignUpStep1ViewModelFactory create(ViewModelObtainer viewModelObtainer, Provider<BaseActivity> activityProvider, Provider<ViewModelFactoryModule.ViewModelFactory> viewModelFactoryProvider) {
    return new SignUpStep1ViewModelFactory(viewModelObtainer, activityProvider, viewModelFactoryProvider);
  }

  @Override
  public SignUpStep1ViewModel get() {
    // The activity is fetched before the view model factory. Both go to the obtainer without
    // change.
    SignUpStep1ViewModel signUpStep1ViewModel = viewModelObtainer.obtainSignUpStep1ViewModel(activityProvider.get(), viewModelFactoryProvider.get());
    // Throws NullPointerException with this message if the obtainer returns null.
    Preconditions.checkNotNull(signUpStep1ViewModel, "Cannot return null from a non-@Nullable @Provides method");
    return signUpStep1ViewModel;
  }
}
