/*
 * Supplies a CredentialStore from AppProvidersModule.provideAuthPreferences, which takes no
 * arguments, and rejects a null return on every get call.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.feature.auth.CredentialStore;

public final class CredentialStoreFactory implements Factory<CredentialStore> {
    private final AppProvidersModule module;

    public CredentialStoreFactory(AppProvidersModule module) {
        this.module = module;
    }

    public static CredentialStoreFactory create(AppProvidersModule module) {
        return new CredentialStoreFactory(module);
    }

    @Override
    public CredentialStore get() {
        CredentialStore provideAuthPreferences = this.module.provideAuthPreferences();
        // If the module hands back null, this throws NullPointerException with the given message
        // instead of returning it.
        Preconditions.checkNotNull(provideAuthPreferences, "Cannot return null from a non-@Nullable @Provides method");
        return (CredentialStore) provideAuthPreferences;
    }
}
