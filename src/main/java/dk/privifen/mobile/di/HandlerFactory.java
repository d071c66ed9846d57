/*
 * Supplies an android.os.Handler from PresenterModule.provideHandler on each get call, turning a
 * null return into a NullPointerException.
 */
package dk.privifen.mobile.di;

import android.os.Handler;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HandlerFactory implements Factory<Handler> {
    private final PresenterModule module;

    public HandlerFactory(PresenterModule module) {
        this.module = module;
    }

    public static HandlerFactory create(PresenterModule module) {
        return new HandlerFactory(module);
    }

    @Override
    public Handler get() {
        // No arguments are needed. The Handler's Looper is whatever the module method chooses.
        Handler provideHandler = this.module.provideHandler();
        Preconditions.checkNotNull(provideHandler, "Cannot return null from a non-@Nullable @Provides method");
        return (Handler) provideHandler;
    }
}
