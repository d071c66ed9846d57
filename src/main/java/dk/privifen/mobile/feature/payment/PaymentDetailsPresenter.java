/*
 * Keeps a CompositeDisposable and clears it when the observed lifecycle reaches ON_DESTROY, with
 * the event delivered by the generated lifecycle adapter.
 */
package dk.privifen.mobile.feature.payment;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

public final class PaymentDetailsPresenter implements PaymentLifecycleOwner {

    private io.reactivex.disposables.CompositeDisposable disposable = new io.reactivex.disposables.CompositeDisposable();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        this.disposable.clear();
    }
}
