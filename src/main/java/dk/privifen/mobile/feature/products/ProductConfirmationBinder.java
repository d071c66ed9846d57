/*
 * Field injection for ProductConfirmationActivity: stores the given PaymentManager in its
 * paymentManager field.
 */
package dk.privifen.mobile.feature.products;

import dk.privifen.mobile.feature.payment.PaymentManager;

public final class ProductConfirmationBinder {

    public static void injectPaymentViewModel(ProductConfirmationActivity activity, PaymentManager viewModel) {
        activity.paymentManager = viewModel;
    }
}
