/*
 * Supplies a TripTimestampStore built by AnalyticsModule.provideLockUnlockStorage from the Context
 * that the provider returns when get() runs. create is a static shorthand for the constructor.
 */
package dk.privifen.mobile.di;

import android.content.Context;

import dk.privifen.mobile.trip.TripTimestampStore;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionStoreFactory implements Factory<TripTimestampStore> {
    private final AnalyticsModule module;
    private final Provider<Context> contextProvider;

    public SessionStoreFactory(AnalyticsModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static SessionStoreFactory create(AnalyticsModule module,
                                             Provider<Context> contextProvider) {
        return new SessionStoreFactory(module, contextProvider);
    }

    @Override
    public TripTimestampStore get() {
        // The module is called on every get(), and a null store is rejected with a
        // NullPointerException carrying the message below.
        TripTimestampStore sessionManager =
                module.provideLockUnlockStorage(contextProvider.get());
        return Preconditions.checkNotNull(sessionManager, "Cannot return null from a non-@Nullable" +
                " @Provides method");
    }
}
