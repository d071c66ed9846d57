/*
 * Supplies a LocationProvider from ServiceModule.provideFeatureFlags, which takes no arguments,
 * and rejects a null return on every get call.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.feature.location.LocationProvider;

public final class LocationFactory implements Factory<LocationProvider> {
    private final ServiceModule module;

    public LocationFactory(ServiceModule module) {
        this.module = module;
    }

    public static LocationFactory create(ServiceModule module) {
        return new LocationFactory(module);
    }

    @Override
    public LocationProvider get() {
        // The factory holds only the module, so each call delegates straight to it with nothing
        // cached here.
        LocationProvider provideFeatureFlags = this.module.provideFeatureFlags();
        Preconditions.checkNotNull(provideFeatureFlags, "Cannot return null from a non-@Nullable @Provides method");
        return (LocationProvider) provideFeatureFlags;
    }
}
