/*
 * Forwards lifecycle events to PaymentDetailsPresenter, acting only on ON_DESTROY in the non-onAny
 * pass.
 */
package dk.privifen.mobile.feature.payment;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class PaymentDetailsPresenter_LifecycleAdapter implements GeneratedAdapter {
    final PaymentDetailsPresenter mReceiver;

    PaymentDetailsPresenter_LifecycleAdapter(PaymentDetailsPresenter paymentDetailsPresenter) {
        this.mReceiver = paymentDetailsPresenter;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            // When a MethodCallsLogger is given, onDestroy runs only if approveCall allows it,
            // which stops repeat calls of the same method through the same logger.
            if (event == Lifecycle.Event.ON_DESTROY && (!hasLogger || logger.approveCall("onDestroy", 1))) {
                this.mReceiver.onDestroy();
            }
        }
    }
}
