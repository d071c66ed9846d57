/*
 * Dagger Factory for the trip screen's view model. On get() it reads the current activity and the
 * view-model factory from their providers and passes both to
 * ViewModelObtainer.obtainTripViewModel. The obtainer decides how the instance is created or
 * looked up. The class itself keeps only its constructor arguments.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.di.ViewModelFactoryModule.ViewModelFactory;
import dk.privifen.mobile.feature.trip.TripViewModel;
import dk.privifen.mobile.ui.BaseActivity;
import javax.inject.Provider;

/**
 * Supplies the TripViewModel that ViewModelObtainer fetches for the injected activity, so the activity's
 * view-model store decides whether an existing instance is reused.
 */
public final class TripViewModelFactory implements Factory<TripViewModel> {
    /**
     * Shared with the other view-model factories, each calling its own obtain method.
     */
    private final ViewModelObtainer viewModelObtainer;
    private final Provider<BaseActivity> activityProvider;
    private final Provider<ViewModelFactory> viewModelFactoryProvider;

    public TripViewModelFactory(ViewModelObtainer viewModelObtainer, Provider<BaseActivity> activityProvider, Provider<ViewModelFactory> viewModelFactoryProvider) {
        this.viewModelObtainer = viewModelObtainer;
        this.activityProvider = activityProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static TripViewModelFactory create(ViewModelObtainer viewModelObtainer, Provider<BaseActivity> activityProvider, Provider<ViewModelFactory> viewModelFactoryProvider) {
        return new TripViewModelFactory(viewModelObtainer, activityProvider, viewModelFactoryProvider);
    }

    @Override
    public TripViewModel get() {
        // Providers are read per call, so an injection into a new activity passes that activity
        // rather than an earlier one.
        TripViewModel tripViewModel = viewModelObtainer.obtainTripViewModel(activityProvider.get(), viewModelFactoryProvider.get());
        // A null result fails at once with a NullPointerException naming the @Provides contract.
        return Preconditions.checkNotNull(tripViewModel, "Cannot return null from a non-@Nullable @Provides method");
    }
}
