/*
 * Static setters that put a payment callback and a presenter into the two fields a
 * BikeDetailsNfcActivity reads, so these values can be supplied from outside the activity.
 */
package dk.privifen.mobile.feature.bikedetails.nfc;

import dk.privifen.mobile.feature.payment.PaymentCallback;

public final class BikeDetailsNfcActivityBinder {
   public static void setPaymentHandler(BikeDetailsNfcActivity activity, PaymentCallback paymentHandler) {
      activity.paymentCheckingPresenter = paymentHandler;
   }

   public static void setPresenter(BikeDetailsNfcActivity activity, BikeDetailsNfcPresenterContract presenter) {
      activity.bikeDetailsPresenter = presenter;
   }
}
