/*
 * Base view model that gathers Rx subscriptions in one CompositeDisposable, which subclasses fill
 * through getDisposables. When an observed lifecycle reaches ON_DESTROY, destroyDisposable
 * disposes every subscription held.
 */
package dk.privifen.mobile.ui;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;

public abstract class GobikeViewModel extends ViewModel implements LifecycleObserver {
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void destroyDisposable() {
        // clear, unlike dispose, leaves the composite usable, so subscriptions added later are
        // still accepted.
        this.disposables.clear();
    }

    public final io.reactivex.disposables.CompositeDisposable getDisposables() {
        return this.disposables;
    }
}
