/*
 * Lifecycle a host screen drives: start once, then onDestroy on leaving.
 */
package dk.privifen.mobile.feature.undock;

public interface UndockPresenter {
   void start();

   void onDestroy();
}
