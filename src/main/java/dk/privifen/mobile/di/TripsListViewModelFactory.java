/*
 * Dagger Factory for the trips-list view model. Each get() gives
 * ViewModelObtainer.obtainTripsListViewModel the activity and the view-model factory currently
 * supplied by the providers. It returns the result only if it is not null. It follows the same
 * pattern as the trip and sign-up view-model factories and differs only in the obtain method it
 * calls.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.di.ViewModelFactoryModule.ViewModelFactory;
import dk.privifen.mobile.feature.tripssummary.TripsListViewModel;
import dk.privifen.mobile.ui.BaseActivity;
import javax.inject.Provider;

/**
 * Supplies the TripsListViewModel that ViewModelObtainer fetches for the injected activity, so the activity's
 * view-model store decides whether an existing instance is reused.
 */
public final class TripsListViewModelFactory implements Factory<TripsListViewModel> {
    /**
     * The obtainer does the actual fetch. This class keeps no view model of its own.
     */
    private final ViewModelObtainer viewModelObtainer;
    private final Provider<BaseActivity> activityProvider;
    private final Provider<ViewModelFactory> viewModelFactoryProvider;

    public TripsListViewModelFactory(ViewModelObtainer viewModelObtainer, Provider<BaseActivity> activityProvider, Provider<ViewModelFactory> viewModelFactoryProvider) {
        this.viewModelObtainer = viewModelObtainer;
        this.activityProvider = activityProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static TripsListViewModelFactory create(ViewModelObtainer viewModelObtainer, Provider<BaseActivity> activityProvider, Provider<ViewModelFactory> viewModelFactoryProvider) {
        return new TripsListViewModelFactory(viewModelObtainer, activityProvider, viewModelFactoryProvider);
    }

    @Override
    public TripsListViewModel get() {
        // Resolving both providers here ties the result to the activity being injected when get()
        // runs.
        TripsListViewModel tripsListViewModel = viewModelObtainer.obtainTripsListViewModel(activityProvider.get(), viewModelFactoryProvider.get());
        // Throws a NullPointerException with this message if the obtainer returns null.
        return Preconditions.checkNotNull(tripsListViewModel, "Cannot return null from a non-@Nullable @Provides method");
    }
}
