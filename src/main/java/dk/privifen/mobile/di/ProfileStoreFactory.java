/*
 * Supplies a ChangePlanTracker from AnalyticsModule.provideChangePlanTracker, combining the
 * analytics tracker with a PlanStore, which is the type AuthRepositoryFactory2 supplies. Both
 * providers are called only inside get().
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.plan.ChangePlanTracker;
import dk.privifen.mobile.plan.PlanStore;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProfileStoreFactory implements Factory<ChangePlanTracker> {
    private final AnalyticsModule module;
    private final Provider<AnalyticsTracker> analyticsProvider;
    /**
     * Yields the PlanStore that becomes the tracker's second argument.
     */
    private final Provider<PlanStore> sessionProvider;

    public ProfileStoreFactory(AnalyticsModule module,
                               Provider<AnalyticsTracker> analyticsProvider,
                               Provider<PlanStore> sessionProvider) {
        this.module = module;
        this.analyticsProvider = analyticsProvider;
        this.sessionProvider = sessionProvider;
    }

    public static ProfileStoreFactory create(AnalyticsModule module,
                                             Provider<AnalyticsTracker> analyticsProvider,
                                             Provider<PlanStore> sessionProvider) {
        return new ProfileStoreFactory(module, analyticsProvider, sessionProvider);
    }

    @Override
    public ChangePlanTracker get() {
        // Each get() asks both providers again before calling the module, and a null tracker
        // becomes a NullPointerException with the message below.
        ChangePlanTracker profileManager =
                module.provideChangePlanTracker(analyticsProvider.get(), sessionProvider.get());
        return Preconditions.checkNotNull(profileManager, "Cannot return null from a " +
                "non-@Nullable @Provides method");
    }
}
