/*
 * Delegates to AppProvidersModule.provideBookingPreferences on every get without caching, so
 * whether one or many BookingPreferences exist depends on the module. A null result throws a
 * NullPointerException.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import dk.privifen.mobile.feature.booking.BookingPreferences;

public final class ProvidesBookingFactory implements Factory<BookingPreferences> {
    private final AppProvidersModule module;

    public ProvidesBookingFactory(AppProvidersModule module) {
        this.module = module;
    }

    @Override
    public BookingPreferences get() {
        BookingPreferences provideBookingPreferences = this.module.provideBookingPreferences();
        Preconditions.checkNotNull(provideBookingPreferences, "Cannot return null from a non-@Nullable @Provides method");
        return provideBookingPreferences;
    }

    public static ProvidesBookingFactory create(AppProvidersModule module) {
        return new ProvidesBookingFactory(module);
    }
}
