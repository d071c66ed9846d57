/*
 * Supplies a TripStateTracker through AnalyticsModule.provideLockUnlockTracker. It receives the
 * analytics tracker, a TripTimestampStore and a LocationProvider, each fetched from its provider
 * every time get() runs. The constructor and the static create do the same thing: they store the
 * module and the three providers without calling them.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.feature.location.LocationProvider;
import dk.privifen.mobile.trip.TripStateTracker;
import dk.privifen.mobile.trip.TripTimestampStore;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProfileRepositoryFactory implements Factory<TripStateTracker> {
    private final AnalyticsModule module;
    private final Provider<AnalyticsTracker> analyticsProvider;
    /**
     * sessionProvider yields the TripTimestampStore and cacheProvider yields the LocationProvider.
     */
    private final Provider<TripTimestampStore> sessionProvider;
    private final Provider<LocationProvider> cacheProvider;

    public ProfileRepositoryFactory(AnalyticsModule module,
                                    Provider<AnalyticsTracker> analyticsProvider,
                                    Provider<TripTimestampStore> sessionProvider,
                                    Provider<LocationProvider> cacheProvider) {
        this.module = module;
        this.analyticsProvider = analyticsProvider;
        this.sessionProvider = sessionProvider;
        this.cacheProvider = cacheProvider;
    }

    public static ProfileRepositoryFactory create(AnalyticsModule module,
                                                  Provider<AnalyticsTracker> analyticsProvider,
                                                  Provider<TripTimestampStore> sessionProvider, Provider<LocationProvider> cacheProvider) {
        return new ProfileRepositoryFactory(module, analyticsProvider, sessionProvider,
                cacheProvider);
    }

    @Override
    public TripStateTracker get() {
        // Arguments are fetched left to right: analytics, then timestamp store, then location. A
        // null tracker from the module is rejected with a NullPointerException carrying the
        // message below.
        TripStateTracker profileRepository =
                module.provideLockUnlockTracker(analyticsProvider.get(), sessionProvider.get(),
                        cacheProvider.get());
        return Preconditions.checkNotNull(profileRepository, "Cannot return null from a non-@Nullable" +
                " @Provides method");
    }
}
