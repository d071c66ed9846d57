/*
 * Runs the screen shown while a selected bike is being released. It injects its repository and
 * presenter, closes at once if no bike is selected, and otherwise starts the presenter. After that
 * the presenter drives the screen only through the UndockView callbacks: it toggles the progress
 * bar, shows toasts for a bad position or a release failure, or opens the trip screen. A release
 * failure closes the screen one second after its toast. The back key is held with a toast while
 * undocking runs.
 */
package dk.privifen.mobile.feature.undock;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.model.Bike;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.ViewUtilsKt;

import java.util.HashMap;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

public final class UndockBikeActivity extends BaseActivity implements UndockView {
   private final Logger logger = LoggerFactory.Companion.getLogger(UndockBikeActivity.class);
   /**
    * Map from view id to found view, created on first use by findCachedView.
    */
   private HashMap viewCache;
   /**
    * Public so the injector can assign them directly; both are read in startUndockOrFinish and
    * onDestroy.
    */
   public BikeRepository bikeRepository;
   public UndockPresenter presenter;

   /**
    * With no selected bike there is nothing to release, so the screen closes instead of starting
    * the presenter.
    */
   private final void startUndockOrFinish() {
      if (this.bikeRepository.getBike() == null) {
         this.logger.error("UndockBikeActivity.Bike is null. Return to previous activity");
         this.finish();
      } else {
         this.presenter.start();
      }
   }

   @Override
   public void showInvalidPositionError() {
      String message = this.getString(R.string.view_bike_undock_popup_invalid_position_error_message);
      this.showToast(message);
   }

   @Override
   public void showProgress(boolean visible) {
      ProgressBar progressBar = (ProgressBar)this.findCachedView(ResourceIds.progress);
      ViewUtilsKt.setVisible$default(progressBar, visible, 0, 2, (Object)null);
   }

   @Override
   public void goToTrip() {
      // Analytics records the trip start before navigation is requested.
      this.logger.log("goToTrip", new Object[0]);
      this.getAnalyticsLogger().trackTripStartedAction();
      this.navigateSafely(() -> {
         UndockBikeActivity.this.getNavigator().openTrip(UndockBikeActivity.this);
         return Unit.INSTANCE;
      });
   }

   @Override
   public boolean usesNfc() {
      return false;
   }

   @Override
   public String getAnalyticsScreenName() {
      return ScreenName.BIKE_UNDOCK.getKey();
   }

   /**
    * Looks each view up once and reuses it. A lookup that returns null is stored as null, and a
    * null entry reads as a miss, so the next call searches again.
    */
   public View findCachedView(int viewId) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(viewId);
      if (view == null) {
         view = this.findViewById(viewId);
         this.viewCache.put(viewId, view);
      }

      return view;
   }

   @Override
   public void onBackPressed() {
      // super.onBackPressed is not called, so back never leaves the screen while the bike is being
      // released; the user only sees this toast.
      String message = this.getString(R.string.component_error_undock_bike_back);
      this.showToast(message);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Injection must come before startUndockOrFinish, which reads bikeRepository and presenter.
      this.getActivitySubcomponent().inject(this);
      this.setContentView(R.layout.activity_undock_bike);
      // Hiding the up arrow leaves a trip start or a release failure as the ways off this screen.
      androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(false);
      }

      this.startUndockOrFinish();
   }

   @Override
   protected void onDestroy() {
      // The presenter cancels its pending timeout and subscriptions before the base activity tears
      // down.
      this.presenter.onDestroy();
      super.onDestroy();
   }

   @Override
   public void showReleaseFailure(Bike.ReleaseFailureType failureType) {
      String message;
      // UNDOCK, UNLOCK, ALREADY_ON_TRIP and TIME_OUT join a title and a second line with a
      // newline, while USER_TOO_FAR and UNEXPECTED use a single message. An enum value not listed
      // here throws.
      switch(failureType) {
      case UNDOCK:
         message = this.getString(R.string.view_bike_undock_popup_undocking_bike_error_title) + "\n" + this.getString(R.string.component_popup_error_try_again_later_message);
         break;
      case UNLOCK:
         message = this.getString(R.string.view_bike_undock_popup_unlocking_bike_error_title) + "\n" + this.getString(R.string.component_popup_error_try_again_later_message);
         break;
      case USER_TOO_FAR:
         message = this.getString(R.string.component_toast_bike_too_far_message);
         break;
      case ALREADY_ON_TRIP:
         message = this.getString(R.string.view_bike_undock_popup_undocking_bike_error_title) + "\n" + this.getString(R.string.view_bike_undock_popup_undocking_bike_on_trip_error_message);
         break;
      case TIME_OUT:
         message = this.getString(R.string.view_bike_undock_popup_timeout_error_title) + "\n" + this.getString(R.string.component_popup_error_try_again_later_message);
         break;
      case UNEXPECTED:
         message = this.getString(R.string.component_toast_unexpected_message);
         break;
      default:
         throw new NoWhenBranchMatchedException();
      }

      this.showToast(message);
      (new Handler()).postDelayed(new Runnable() {
         @Override
         public final void run() {
            UndockBikeActivity.this.finish();
         }
      }, 1000L);
   }
}
