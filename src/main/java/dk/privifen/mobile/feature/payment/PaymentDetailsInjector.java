/*
 * Assigns a given PaymentManager to a PaymentDetailsActivity's field, replacing whatever it held.
 */
package dk.privifen.mobile.feature.payment;

public final class PaymentDetailsInjector {
    public static void injectPaymentManager(PaymentDetailsActivity injectPaymentManager, PaymentManager instance) {
        injectPaymentManager.paymentManager = instance;
    }
}
