/*
 * Callbacks the NFC bike-details presenter uses to show bikes, trip status, errors, messages and
 * the outcome of accepting terms.
 */
package dk.privifen.mobile.feature.bikedetails.nfc;

import android.text.SpannableString;

import dk.privifen.mobile.model.Bike;

public interface BikeDetailsNfcView {
   void onBikeLoaded();

   void setStartingTrip(boolean loading);

   void showBike(Bike bike);

   void showBikeUnavailable();

   void showGenericError();

   void showMessage(int messageRes);

   void showTermsResult(boolean success);

   void showTermsText(SpannableString text);

   void showTripInProgress();
}
