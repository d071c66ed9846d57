/*
 * Supplies a MyProfileViewModel through ViewModelObtainer.obtainMyProfileViewModel, feeding it a
 * BaseActivity and a ViewModelFactory from two providers on each get call. It throws if the
 * obtainer returns null.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.di.ViewModelFactoryModule.ViewModelFactory;
import dk.privifen.mobile.feature.profile.MyProfileViewModel;
import dk.privifen.mobile.ui.BaseActivity;
import javax.inject.Provider;

public final class MyProfileViewModelFactory implements Factory<MyProfileViewModel> {
    private final ViewModelObtainer module;
    private final Provider<BaseActivity> viewProvider;
    private final Provider<ViewModelFactory> useCaseProvider;

    public MyProfileViewModelFactory(ViewModelObtainer module, Provider<BaseActivity> viewProvider, Provider<ViewModelFactory> useCaseProvider) {
        this.module = module;
        this.viewProvider = viewProvider;
        this.useCaseProvider = useCaseProvider;
    }

    /**
     * Only stores the module and providers. Nothing is resolved until get.
     */
    public static MyProfileViewModelFactory create(ViewModelObtainer module, Provider<BaseActivity> viewProvider, Provider<ViewModelFactory> useCaseProvider) {
        return new MyProfileViewModelFactory(module, viewProvider, useCaseProvider);
    }

    @Override
    public MyProfileViewModel get() {
        // The activity is requested before the ViewModelFactory, in the obtainer's parameter
        // order. Each get repeats both requests.
        MyProfileViewModel obtainMyProfileViewModel = this.module.obtainMyProfileViewModel(this.viewProvider.get(), this.useCaseProvider.get());
        // Throws NullPointerException with this message if the obtainer returned null.
        Preconditions.checkNotNull(obtainMyProfileViewModel, "Cannot return null from a non-@Nullable @Provides method");
        return (MyProfileViewModel) obtainMyProfileViewModel;
    }
}
