package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a g.c.r.a from PresenterModule.provideCompositeDisposable. Nothing is kept between
 * calls.
 */
public final class ClientFactory implements Factory<g.c.r.a> {
    private final PresenterModule module;

    public ClientFactory(PresenterModule module) {
        this.module = module;
    }

    public static ClientFactory create(PresenterModule module) {
        return new ClientFactory(module);
    }

    @Override
    public g.c.r.a get() {
        g.c.r.a provideCompositeDisposable = this.module.provideCompositeDisposable();
        // A null result throws NullPointerException with this message.
        Preconditions.checkNotNull(provideCompositeDisposable, "Cannot return null from a non-@Nullable @Provides method");
        return (g.c.r.a) provideCompositeDisposable;
    }
}
