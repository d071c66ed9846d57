/*
 * Supplies a KeyStorage from AppProvidersModule.provideCrypterStorageApi18Store, which takes no
 * arguments, and checks the result for null on every get call.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.security.KeyStorage;

public final class PaymentFactory implements Factory<KeyStorage> {
    private final AppProvidersModule module;

    public PaymentFactory(AppProvidersModule module) {
        this.module = module;
    }

    public static PaymentFactory create(AppProvidersModule module) {
        return new PaymentFactory(module);
    }

    @Override
    public KeyStorage get() {
        KeyStorage provideCrypterStorageApi18Store = this.module.provideCrypterStorageApi18Store();
        // A null return ends in NullPointerException with this message rather than a null
        // KeyStorage.
        Preconditions.checkNotNull(provideCrypterStorageApi18Store, "Cannot return null from a non-@Nullable @Provides method");
        return (KeyStorage) provideCrypterStorageApi18Store;
    }
}
