/*
 * Returns the FirstUnlockStore built by AppProvidersModule.provideAppPreferences each time get is
 * called. It throws a NullPointerException if the module returns null, and create wraps the
 * module.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import dk.privifen.mobile.unlock.FirstUnlockStore;

public final class ProvidesCoreFactory implements Factory<FirstUnlockStore> {
    private final AppProvidersModule module;

    public ProvidesCoreFactory(AppProvidersModule module) {
        this.module = module;
    }

    @Override
    public FirstUnlockStore get() {
        FirstUnlockStore provideAppPreferences = this.module.provideAppPreferences();
        Preconditions.checkNotNull(provideAppPreferences, "Cannot return null from a non-@Nullable @Provides method");
        return provideAppPreferences;
    }

    public static ProvidesCoreFactory create(AppProvidersModule module) {
        return new ProvidesCoreFactory(module);
    }
}
