/*
 * Supplies a Crypter built by AppProvidersModule.provideCrypterStorage from an IvStorage and a
 * KeyStorage. Both are fetched from providers on every get call, and a null result is refused.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.crypto.Crypter;
import dk.privifen.mobile.security.KeyStorage;
import dk.privifen.mobile.crypto.keystore.IvStorage;
import javax.inject.Provider;

public final class CheckoutFactory implements Factory<Crypter> {
    private final AppProvidersModule module;
    private final Provider<IvStorage> firstProvider;
    private final Provider<KeyStorage> secondProvider;

    public CheckoutFactory(AppProvidersModule module, Provider<IvStorage> firstProvider, Provider<KeyStorage> secondProvider) {
        this.module = module;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static CheckoutFactory create(AppProvidersModule module, Provider<IvStorage> firstProvider, Provider<KeyStorage> secondProvider) {
        return new CheckoutFactory(module, firstProvider, secondProvider);
    }

    @Override
    public Crypter get() {
        // The IvStorage comes first and the KeyStorage second, the same order as the constructor's
        // provider parameters.
        Crypter provideCrypterStorage = this.module.provideCrypterStorage(this.firstProvider.get(), this.secondProvider.get());
        // Throws NullPointerException with this message if the module method returns null, so
        // callers never receive a null Crypter.
        Preconditions.checkNotNull(provideCrypterStorage, "Cannot return null from a non-@Nullable @Provides method");
        return (Crypter) provideCrypterStorage;
    }
}
