/*
 * Supplies a LocalBroadcastSender by passing the Context from its provider to
 * ServiceModule.provideNetworkMonitor on each get call, and throws if that method returns null.
 */
package dk.privifen.mobile.di;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.rest.LocalBroadcastSender;
import javax.inject.Provider;

public final class ContextBoundFactory implements Factory<LocalBroadcastSender> {
    /**
     * Read only inside get, so the Context is resolved at the moment a LocalBroadcastSender is
     * requested.
     */
    private final Provider<Context> contextProvider;
    private final ServiceModule module;

    public ContextBoundFactory(ServiceModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ContextBoundFactory create(ServiceModule module, Provider<Context> contextProvider) {
        return new ContextBoundFactory(module, contextProvider);
    }

    @Override
    public LocalBroadcastSender get() {
        LocalBroadcastSender provideNetworkMonitor = this.module.provideNetworkMonitor(this.contextProvider.get());
        // Enforces the non-null contract of the module method with a NullPointerException.
        Preconditions.checkNotNull(provideNetworkMonitor, "Cannot return null from a non-@Nullable @Provides method");
        return (LocalBroadcastSender) provideNetworkMonitor;
    }
}
