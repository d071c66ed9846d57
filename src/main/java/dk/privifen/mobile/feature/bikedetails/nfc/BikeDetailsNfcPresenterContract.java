/*
 * Operations the NFC bike-details screen calls on its presenter; being a LifecycleObserver, an
 * implementation can also be registered on a lifecycle.
 */
package dk.privifen.mobile.feature.bikedetails.nfc;

import android.nfc.Tag;

import androidx.lifecycle.LifecycleObserver;

public interface BikeDetailsNfcPresenterContract extends LifecycleObserver {
   void acceptTerms();

   String getTabletImei();

   boolean isLoggedIn();

   void logBikeSelection();

   void onTagDiscovered(Tag nfcTag);

   void showLinkedMessage(String message, String textToSpan);

   void stop();

   void clearSelectedBike();
}
