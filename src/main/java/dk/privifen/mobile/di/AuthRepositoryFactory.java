/*
 * Supplies Session objects by fetching a CredentialStore from its provider and passing it to
 * RepositoryModule.createAuthRepository, which wraps it in a new Session.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.feature.auth.CredentialStore;
import dk.privifen.mobile.repository.Session;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AuthRepositoryFactory implements Factory<Session> {
    private final RepositoryModule module;
    private final Provider<CredentialStore> authStorageProvider;

    public AuthRepositoryFactory(RepositoryModule module, Provider<CredentialStore> authStorageProvider) {
        this.module = module;
        this.authStorageProvider = authStorageProvider;
    }

    public static AuthRepositoryFactory create(RepositoryModule module, Provider<CredentialStore> authStorageProvider) {
        return new AuthRepositoryFactory(module, authStorageProvider);
    }

    @Override
    public Session get() {
        // Each call fetches the store again and asks the module for a fresh Session. A null store
        // is rejected inside the module before the Session is built.
        Session sessionRepository = module.createAuthRepository(authStorageProvider.get());
        Preconditions.checkNotNull(sessionRepository, "Cannot return null from a non-@Nullable @Provides method");
        return sessionRepository;
    }
}
