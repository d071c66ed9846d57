package dk.privifen.mobile.feature.bikedetails.nfc;

import android.nfc.Tag;

import androidx.lifecycle.i_2;

/**
 * stop ends all presenter work. getTabletImei returns null when no bike is selected.
 */
public interface BikeDetailsNfcPresenterContract extends i_2 {
   void acceptTerms();

   String getTabletImei();

   boolean isLoggedIn();

   void logBikeSelection();

   void onTagDiscovered(Tag nfcTag);

   void showLinkedMessage(String message, String textToSpan);

   void stop();

   void clearSelectedBike();
}
