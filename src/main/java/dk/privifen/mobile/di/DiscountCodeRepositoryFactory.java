/*
 * Supplies a DiscountStorage from AppProvidersModule.provideDiscountPreferences, a method with no
 * parameters, and throws if it returns null.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.feature.discountcode.DiscountStorage;

public final class DiscountCodeRepositoryFactory implements Factory<DiscountStorage> {
    private final AppProvidersModule module;

    public DiscountCodeRepositoryFactory(AppProvidersModule module) {
        this.module = module;
    }

    public static DiscountCodeRepositoryFactory create(AppProvidersModule module) {
        return new DiscountCodeRepositoryFactory(module);
    }

    @Override
    public DiscountStorage get() {
        // Called on every get. The factory keeps no instance of its own, so any reuse of the
        // DiscountStorage must come from the module method.
        DiscountStorage provideDiscountPreferences = this.module.provideDiscountPreferences();
        Preconditions.checkNotNull(provideDiscountPreferences, "Cannot return null from a non-@Nullable @Provides method");
        return (DiscountStorage) provideDiscountPreferences;
    }
}
