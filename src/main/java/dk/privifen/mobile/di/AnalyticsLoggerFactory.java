/*
 * Dagger factory for the analytics tracker. Each get resolves the Context provider and passes the
 * result to the module. provideAnalyticsLogger builds a new FirebaseTracker on every call, so each
 * get returns a fresh tracker.
 */
package dk.privifen.mobile.di;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import javax.inject.Provider;

/**
 * Supplies the app's AnalyticsTracker through AnalyticsModule.provideAnalyticsLogger.
 */
public final class AnalyticsLoggerFactory implements Factory<AnalyticsTracker> {
    private final AnalyticsModule module;
    private final Provider<Context> contextProvider;

    public AnalyticsLoggerFactory(AnalyticsModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static AnalyticsLoggerFactory create(AnalyticsModule module, Provider<Context> contextProvider) {
        return new AnalyticsLoggerFactory(module, contextProvider);
    }

    @Override
    public AnalyticsTracker get() {
        AnalyticsTracker analyticsTracker = module.provideAnalyticsLogger(contextProvider.get());
        // A null from the module fails here with a NullPointerException carrying this message,
        // instead of being injected.
        return Preconditions.checkNotNull(analyticsTracker, "Cannot return null from a non-@Nullable @Provides method");
    }
}
