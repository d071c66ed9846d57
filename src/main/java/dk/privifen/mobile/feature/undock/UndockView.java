/*
 * Callbacks the undock presenter uses to show progress, errors and failures, or to open the trip.
 */
package dk.privifen.mobile.feature.undock;

import dk.privifen.mobile.model.Bike;

public interface UndockView {
   void showInvalidPositionError();

   void showReleaseFailure(Bike.ReleaseFailureType failureType);

   void showProgress(boolean visible);

   void goToTrip();
}
