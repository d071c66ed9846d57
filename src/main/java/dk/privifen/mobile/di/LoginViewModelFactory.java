/*
 * Supplies a LoginViewModel by passing a BaseActivity and a ViewModelFactory from two providers to
 * ViewModelObtainer.obtainLoginViewModel each time get is called. It fails with
 * NullPointerException if the result is null.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.di.ViewModelFactoryModule.ViewModelFactory;
import dk.privifen.mobile.feature.login.LoginViewModel;
import dk.privifen.mobile.ui.BaseActivity;
import javax.inject.Provider;

public final class LoginViewModelFactory implements Factory<LoginViewModel> {
    private final ViewModelObtainer module;
    /**
     * Yields the activity handed to the obtainer. It is resolved only when get runs.
     */
    private final Provider<BaseActivity> viewProvider;
    private final Provider<ViewModelFactory> useCaseProvider;

    public LoginViewModelFactory(ViewModelObtainer module, Provider<BaseActivity> viewProvider, Provider<ViewModelFactory> useCaseProvider) {
        this.module = module;
        this.viewProvider = viewProvider;
        this.useCaseProvider = useCaseProvider;
    }

    /**
     * Does the same as calling the constructor. No provider is touched here.
     */
    public static LoginViewModelFactory create(ViewModelObtainer module, Provider<BaseActivity> viewProvider, Provider<ViewModelFactory> useCaseProvider) {
        return new LoginViewModelFactory(module, viewProvider, useCaseProvider);
    }

    @Override
    public LoginViewModel get() {
        // The activity provider is called before the ViewModelFactory provider, matching the
        // obtainer's parameter order.
        LoginViewModel obtainLoginViewModel = this.module.obtainLoginViewModel(this.viewProvider.get(), this.useCaseProvider.get());
        Preconditions.checkNotNull(obtainLoginViewModel, "Cannot return null from a non-@Nullable @Provides method");
        return (LoginViewModel) obtainLoginViewModel;
    }
}
