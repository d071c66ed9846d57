/*
 * Supplies a PlanStore by asking AnalyticsModule.provideChangePlanStorage for one built from the
 * Context that the provider yields at call time. The static create has the same effect as the
 * constructor.
 */
package dk.privifen.mobile.di;

import android.content.Context;

import dk.privifen.mobile.plan.PlanStore;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthRepositoryFactory2 implements Factory<PlanStore> {
    private final AnalyticsModule module;
    private final Provider<Context> contextProvider;

    public AuthRepositoryFactory2(AnalyticsModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static AuthRepositoryFactory2 create(AnalyticsModule module,
                                                Provider<Context> contextProvider) {
        return new AuthRepositoryFactory2(module, contextProvider);
    }

    @Override
    public PlanStore get() {
        // A Context is fetched again on each get(), and a null store from the module becomes a
        // NullPointerException with the message below.
        PlanStore authManager =
                module.provideChangePlanStorage(contextProvider.get());
        return Preconditions.checkNotNull(authManager, "Cannot return null from a non-@Nullable" +
                " @Provides method");
    }
}
