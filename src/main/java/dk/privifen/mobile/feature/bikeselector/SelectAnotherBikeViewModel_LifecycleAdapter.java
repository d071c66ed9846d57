/*
 * Forwards lifecycle events to the select-another-bike view model. On start it builds the bike
 * list, on stop it unsubscribes from the registration, and on destroy it disposes the view model's
 * subscriptions. Other events, and calls made for the any-event pass, do nothing. When a
 * MethodCallsLogger is given, each method runs only if the logger approves the call by name.
 */
package dk.privifen.mobile.feature.bikeselector;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SelectAnotherBikeViewModel_LifecycleAdapter implements GeneratedAdapter {
   final SelectAnotherBikeViewModel viewModel;

   SelectAnotherBikeViewModel_LifecycleAdapter(SelectAnotherBikeViewModel viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
      boolean hasLogger;
      if(logger != null) {
         hasLogger = true;
      } else {
         hasLogger = false;
      }

      // The any-event pass is ignored, because the view model is only called for the three
      // specific events.
      if(!onAny) {
         if(event == Lifecycle.Event.ON_DESTROY) {
            // With a logger, the method runs only if approveCall agrees. Without one, it always
            // runs.
            if(hasLogger && !logger.approveCall("destroyDisposable", 1)) {
               return;
            }

            this.viewModel.destroyDisposable();
         } else if(event == Lifecycle.Event.ON_START) {
            if(hasLogger && !logger.approveCall("generateBikeList", 1)) {
               return;
            }

            this.viewModel.generateBikeList();
         } else if(event == Lifecycle.Event.ON_STOP) {
            if(hasLogger && !logger.approveCall("unsubscribeFromRegistration", 1)) {
               return;
            }

            this.viewModel.unsubscribeFromRegistration();
         }
      }

   }
}
