package dk.privifen.mobile.feature.payment;

import dk.privifen.mobile.feature.location.LocationProvider;

/**
 * Screen contract for payment flows: loading state, messages, list states and navigation.
 */
public interface PaymentView {
   void setLoading2(boolean b);

   void navigateBack();

   void showError(String text);

   void showMessage(String text);

   void setButtonEnabled(String signAgreementUrl, boolean b);

   void showProgress();

   void hideProgress();

   void showRetry();

   void showEmptyState();

   void clearList();

   void reloadData();

   void showPaymentDetails(String s, LocationProvider locationProvider);
}
