/*
 * Supplies a ChangeNameViewModel by handing a BaseActivity and a ViewModelFactory from its two
 * providers to ViewModelObtainer.obtainChangeNameViewModel each time get is called. If that method
 * returns null, the call stops with a NullPointerException carrying the message shown below.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.di.ViewModelFactoryModule.ViewModelFactory;
import dk.privifen.mobile.feature.profile.ChangeNameViewModel;
import dk.privifen.mobile.ui.BaseActivity;
import javax.inject.Provider;

public final class ChangeNameViewModelFactory implements Factory<ChangeNameViewModel> {
    private final ViewModelObtainer module;
    private final Provider<BaseActivity> repositoryProvider;
    private final Provider<ViewModelFactory> useCaseProvider;

    public ChangeNameViewModelFactory(ViewModelObtainer module, Provider<BaseActivity> repositoryProvider, Provider<ViewModelFactory> useCaseProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.useCaseProvider = useCaseProvider;
    }

    /**
     * Static entry point that does the same as the constructor. It stores the providers without
     * calling them, so no dependency is built until get runs.
     */
    public static ChangeNameViewModelFactory create(ViewModelObtainer module, Provider<BaseActivity> repositoryProvider, Provider<ViewModelFactory> useCaseProvider) {
        return new ChangeNameViewModelFactory(module, repositoryProvider, useCaseProvider);
    }

    @Override
    public ChangeNameViewModel get() {
        // The activity is obtained first, then the factory. Both are requested again on each call.
        ChangeNameViewModel obtainChangeNameViewModel = this.module.obtainChangeNameViewModel(this.repositoryProvider.get(), this.useCaseProvider.get());
        Preconditions.checkNotNull(obtainChangeNameViewModel, "Cannot return null from a non-@Nullable @Provides method");
        return (ChangeNameViewModel) obtainChangeNameViewModel;
    }
}
