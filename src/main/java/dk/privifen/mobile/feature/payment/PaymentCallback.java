/*
 * Callback contract for reporting a payment error message or a dismissal.
 */
package dk.privifen.mobile.feature.payment;

public interface PaymentCallback {
    void onError(String error);

    void onDismissed();
}
