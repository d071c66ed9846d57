package dk.privifen.mobile.di;

import dk.privifen.mobile.feature.auth.CredentialStore;
import dk.privifen.mobile.repository.Session;
import e.a.b;
import e.a.d_2;
import h.a.a;

/**
 * Supplies the Session built by RepositoryModule.createAuthRepository from the credential store.
 */
public final class AuthRepositoryFactory implements b<Session> {
    private final RepositoryModule module;
    private final a<CredentialStore> authStorageProvider;

    public AuthRepositoryFactory(RepositoryModule module, a<CredentialStore> authStorageProvider) {
        this.module = module;
        this.authStorageProvider = authStorageProvider;
    }

    public static AuthRepositoryFactory create(RepositoryModule module, a<CredentialStore> authStorageProvider) {
        return new AuthRepositoryFactory(module, authStorageProvider);
    }

    /**
     * createAuthRepository constructs a new Session on every call, so each get() yields a distinct
     * Session.
     */
    @Override
    public Session get() {
        Session sessionRepository = module.createAuthRepository(authStorageProvider.get());
        d_2.a(sessionRepository, "Cannot return null from a non-@Nullable @Provides method");
        return sessionRepository;
    }
}
