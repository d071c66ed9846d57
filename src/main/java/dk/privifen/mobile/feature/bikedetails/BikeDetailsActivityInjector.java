/*
 * Assigns the bike details presenter and the payment callback straight into the fields of a given
 * BikeDetailsActivity, one static setter per field, so code outside the activity can wire its
 * dependencies.
 */
package dk.privifen.mobile.feature.bikedetails;

import dk.privifen.mobile.feature.payment.PaymentCallback;

/**
 * Sets the dependencies of {@link BikeDetailsActivity}.
 */
public final class BikeDetailsActivityInjector {

    public static void injectPresenter(BikeDetailsActivity bikeDetailsActivity, BikeDetailsPresenterContract bikeDetailsPresenter) {
        bikeDetailsActivity.bikeDetailsPresenter = bikeDetailsPresenter;
    }

    public static void injectPaymentCallback(BikeDetailsActivity bikeDetailsActivity, PaymentCallback paymentCheckingPresenter) {
        bikeDetailsActivity.paymentCheckingPresenter = paymentCheckingPresenter;
    }
}
