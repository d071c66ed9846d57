/*
 * Hands out the GobikeApp held by AppProvidersModule, fetched again on every get. A null
 * application fails at once with a NullPointerException, and create only wraps the module.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import dk.privifen.mobile.GobikeApp;

public final class ProvidesAppFactory implements Factory<GobikeApp> {
    private final AppProvidersModule module;

    public ProvidesAppFactory(AppProvidersModule module) {
        this.module = module;
    }

    @Override
    public GobikeApp get() {
        GobikeApp app = this.module.getApp();
        Preconditions.checkNotNull(app, "Cannot return null from a non-@Nullable @Provides method");
        return app;
    }

    public static ProvidesAppFactory create(AppProvidersModule module) {
        return new ProvidesAppFactory(module);
    }
}
