/*
 * Exposes PresenterModule.provideCompositeDisposable as an injectable factory and fails fast on a
 * null return.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a io.reactivex.disposables.CompositeDisposable from PresenterModule.provideCompositeDisposable. Nothing is kept between
 * calls.
 */
public final class ClientFactory implements Factory<io.reactivex.disposables.CompositeDisposable> {
    /**
     * The only state this class holds. Because get delegates to it, whether each call yields a new
     * CompositeDisposable depends on the module method.
     */
    private final PresenterModule module;

    public ClientFactory(PresenterModule module) {
        this.module = module;
    }

    public static ClientFactory create(PresenterModule module) {
        return new ClientFactory(module);
    }

    @Override
    public io.reactivex.disposables.CompositeDisposable get() {
        io.reactivex.disposables.CompositeDisposable provideCompositeDisposable = this.module.provideCompositeDisposable();
        // A null from the module ends here with a NullPointerException rather than reaching the
        // injection site.
        Preconditions.checkNotNull(provideCompositeDisposable, "Cannot return null from a non-@Nullable @Provides method");
        return (io.reactivex.disposables.CompositeDisposable) provideCompositeDisposable;
    }
}
