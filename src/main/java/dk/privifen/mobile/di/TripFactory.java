/*
 * Supplies a TripLockPresenter by passing a FeedbackContract and a LocationProvider, each from its
 * provider, to PresenterModule.provideTripMarkerController on each get call, and throws if the
 * result is null.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.feature.location.LocationProvider;
import dk.privifen.mobile.feature.trip.FeedbackContract;
import dk.privifen.mobile.feature.trip.TripLockPresenter;
import javax.inject.Provider;

public final class TripFactory implements Factory<TripLockPresenter> {
    /**
     * Declared first but passed second. The constructor and get both place it after the
     * FeedbackContract provider.
     */
    private final Provider<LocationProvider> locationProvider;
    private final PresenterModule module;
    private final Provider<FeedbackContract> repositoryProvider;

    public TripFactory(PresenterModule module, Provider<FeedbackContract> repositoryProvider, Provider<LocationProvider> locationProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.locationProvider = locationProvider;
    }

    public static TripFactory create(PresenterModule module, Provider<FeedbackContract> repositoryProvider, Provider<LocationProvider> locationProvider) {
        return new TripFactory(module, repositoryProvider, locationProvider);
    }

    @Override
    public TripLockPresenter get() {
        // FeedbackContract is resolved before LocationProvider. If the first provider throws, the
        // second is never asked.
        TripLockPresenter provideTripMarkerController = this.module.provideTripMarkerController(this.repositoryProvider.get(), this.locationProvider.get());
        // Keeps a null presenter from reaching callers.
        Preconditions.checkNotNull(provideTripMarkerController, "Cannot return null from a non-@Nullable @Provides method");
        return (TripLockPresenter) provideTripMarkerController;
    }
}
