package dk.privifen.mobile.feature.payment;

import dk.privifen.mobile.feature.location.LocationProvider;

/**
 * Screen contract for payment flows: loading state, messages and one popup per server error code.
 */
public interface PaymentView {
   void setLoading(boolean b);

   void showErrorCode1017();

   void showErrorCode1116(String text);

   void showMessage(String text);

   void setButtonEnabled(String signAgreementUrl, boolean b);

   void showErrorCode1403();

   void showErrorCode1507();

   void showRetry();

   void showErrorCode1515();

   void showErrorCode2907();

   void showErrorCode2915();

   void showPaymentDetails(String s, LocationProvider locationProvider);
}
