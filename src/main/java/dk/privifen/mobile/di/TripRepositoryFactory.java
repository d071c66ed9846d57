/*
 * Supplies an IvStorage from AppProvidersModule.provideCrypterStorageApi23Store, a method with no
 * parameters, and rejects a null return on every get call.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.crypto.keystore.IvStorage;

public final class TripRepositoryFactory implements Factory<IvStorage> {
    private final AppProvidersModule module;

    public TripRepositoryFactory(AppProvidersModule module) {
        this.module = module;
    }

    public static TripRepositoryFactory create(AppProvidersModule module) {
        return new TripRepositoryFactory(module);
    }

    @Override
    public IvStorage get() {
        IvStorage provideCrypterStorageApi23Store = this.module.provideCrypterStorageApi23Store();
        // A null from the module becomes a NullPointerException with this message, so no null
        // IvStorage is injected.
        Preconditions.checkNotNull(provideCrypterStorageApi23Store, "Cannot return null from a non-@Nullable @Provides method");
        return (IvStorage) provideCrypterStorageApi23Store;
    }
}
