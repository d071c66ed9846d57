/*
 * Supplies a MapFirestoreViewModel by handing a BaseActivity and a ViewModelFactory, each drawn
 * from its provider, to ViewModelObtainer.obtainMapFirestoreViewModel whenever get is called. A
 * null result is rejected.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.di.ViewModelFactoryModule.ViewModelFactory;
import dk.privifen.mobile.feature.map.MapFirestoreViewModel;
import dk.privifen.mobile.ui.BaseActivity;
import javax.inject.Provider;

public final class MapFirestoreViewModelFactory implements Factory<MapFirestoreViewModel> {
    private final ViewModelObtainer module;
    /**
     * Both providers stay unresolved until get, so constructing the factory needs no activity yet.
     */
    private final Provider<BaseActivity> viewProvider;
    private final Provider<ViewModelFactory> useCaseProvider;

    public MapFirestoreViewModelFactory(ViewModelObtainer module, Provider<BaseActivity> viewProvider, Provider<ViewModelFactory> useCaseProvider) {
        this.module = module;
        this.viewProvider = viewProvider;
        this.useCaseProvider = useCaseProvider;
    }

    public static MapFirestoreViewModelFactory create(ViewModelObtainer module, Provider<BaseActivity> viewProvider, Provider<ViewModelFactory> useCaseProvider) {
        return new MapFirestoreViewModelFactory(module, viewProvider, useCaseProvider);
    }

    @Override
    public MapFirestoreViewModel get() {
        // Both providers are asked again on every call, activity first. Any caching of the view
        // model is left to the obtainer.
        MapFirestoreViewModel obtainMapFirestoreViewModel = this.module.obtainMapFirestoreViewModel(this.viewProvider.get(), this.useCaseProvider.get());
        // A null here raises NullPointerException instead of being returned.
        Preconditions.checkNotNull(obtainMapFirestoreViewModel, "Cannot return null from a non-@Nullable @Provides method");
        return (MapFirestoreViewModel) obtainMapFirestoreViewModel;
    }
}
