/*
 * Dagger Factory that gets the second sign-up step's view model through ViewModelObtainer. It uses
 * the activity and the view-model factory that their providers give at the moment get() is called.
 * Building the instance is left to the obtainer and the factory, so this class only passes both
 * dependencies through. It holds nothing but the three references it was built with.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.di.ViewModelFactoryModule.ViewModelFactory;
import dk.privifen.mobile.feature.signup.SignUpStep2ViewModel;
import dk.privifen.mobile.ui.BaseActivity;
import javax.inject.Provider;

/**
 * Supplies the SignUpStep2ViewModel that ViewModelObtainer fetches for the injected activity, so the activity's
 * view-model store decides whether an existing instance is reused.
 */
public final class SignUpStep2ViewModelFactory implements Factory<SignUpStep2ViewModel> {
    /**
     * Shared obtainer whose obtainSignUpStep2ViewModel method does the lookup, keyed on the
     * activity passed in.
     */
    private final ViewModelObtainer viewModelObtainer;
    private final Provider<BaseActivity> activityProvider;
    private final Provider<ViewModelFactory> viewModelFactoryProvider;

    public SignUpStep2ViewModelFactory(ViewModelObtainer viewModelObtainer, Provider<BaseActivity> activityProvider, Provider<ViewModelFactory> viewModelFactoryProvider) {
        this.viewModelObtainer = viewModelObtainer;
        this.activityProvider = activityProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static SignUpStep2ViewModelFactory create(ViewModelObtainer viewModelObtainer, Provider<BaseActivity> activityProvider, Provider<ViewModelFactory> viewModelFactoryProvider) {
        return new SignUpStep2ViewModelFactory(viewModelObtainer, activityProvider, viewModelFactoryProvider);
    }

    @Override
    public SignUpStep2ViewModel get() {
        // Both providers are read anew on every get(), so a later call uses whatever activity is
        // bound at that time.
        SignUpStep2ViewModel signUpStep2ViewModel = viewModelObtainer.obtainSignUpStep2ViewModel(activityProvider.get(), viewModelFactoryProvider.get());
        // A null from the obtainer fails here with a NullPointerException instead of reaching the
        // injected field.
        return Preconditions.checkNotNull(signUpStep2ViewModel, "Cannot return null from a non-@Nullable @Provides method");
    }
}
