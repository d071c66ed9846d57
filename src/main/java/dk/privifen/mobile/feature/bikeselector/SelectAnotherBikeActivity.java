/*
 * Screen for picking a different bike. The injected view model is added as a lifecycle observer,
 * supplies the bike list and categories as observable data, and receives the chosen category and
 * bike. The bike list feeds the adapter and the empty-list label. A tapped row is logged, passed
 * to the view model, and ends the screen with RESULT_OK. Views are found through a small
 * per-activity cache, and the order in onCreate matters: layout, injection, adapter, and only then
 * the observers and the click subscription.
 */
package dk.privifen.mobile.feature.bikeselector;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.RowItem;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.model.Bike;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.widget.BikeCategoryPicker;
import dk.privifen.mobile.ui.widget.GobikeProgressBar;
import dk.privifen.mobile.ui.widget.GobikeTextView;
import dk.privifen.mobile.ui.widget.StringListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class SelectAnotherBikeActivity extends BaseActivity {
   /**
    * Set only in setupBikeList; any read before that throws an uninitialized-property error.
    */
   private BikeListAdapter adapter;
   /**
    * Filled by injection in onCreate through SelectAnotherBikeActivityBinder. Each getter throws
    * if it is still null.
    */
   public SelectAnotherBikeViewModel viewModel;
   /**
    * Maps view ids to views. Created on first use by getCachedView.
    */
   private HashMap viewCache;

   /**
    * Static accessor the anonymous observers use to reach the adapter; it throws if setupBikeList
    * has not run.
    */
   public static final BikeListAdapter getAdapter(SelectAnotherBikeActivity activity) {
      BikeListAdapter bikeAdapter = activity.adapter;
      if(bikeAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("adapter");
         throw null;
      }

      return bikeAdapter;
   }

   public static final void refreshNoBikesLabel(SelectAnotherBikeActivity activity, List bikes) {
      activity.updateNoBikesLabel(bikes);
   }

   /**
    * Sets up the list with an empty adapter, so the screen starts with no rows until the first
    * bike list arrives.
    */
   private final void setupBikeList() {
      this.adapter = new BikeListAdapter();
      RecyclerView bikeList = (RecyclerView)this.getCachedView(ResourceIds.select_bike_list);
      Intrinsics.checkExpressionValueIsNotNull(bikeList, "select_bike_list");
      bikeList.setLayoutManager(new LinearLayoutManager(this));
      bikeList = (RecyclerView)this.getCachedView(ResourceIds.select_bike_list);
      Intrinsics.checkExpressionValueIsNotNull(bikeList, "select_bike_list");
      BikeListAdapter bikeAdapter = this.adapter;
      if(bikeAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("adapter");
         throw null;
      } else {
         bikeList.setAdapter(bikeAdapter);
         bikeAdapter = this.adapter;
         if(bikeAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
         } else {
            bikeAdapter.notifyDataSetChanged();
         }
      }
   }

   /**
    * An empty list shows the no-bikes tip; any non-empty list hides the label with GONE, so it
    * takes up no space.
    */
   private final void updateNoBikesLabel(List<Bike> bikes) {
      int visibility;
      GobikeTextView label;
      if(bikes.isEmpty()) {
         GobikeTextView emptyLabel = (GobikeTextView)this.getCachedView(ResourceIds.select_another_bike_no_bikes_label);
         Intrinsics.checkExpressionValueIsNotNull(emptyLabel, "select_another_bike_no_bikes_label");
         emptyLabel.setText(this.getString(R.string.view_bike_list_tip_no_bikes));
         label = (GobikeTextView)this.getCachedView(ResourceIds.select_another_bike_no_bikes_label);
         Intrinsics.checkExpressionValueIsNotNull(label, "select_another_bike_no_bikes_label");
         visibility = View.VISIBLE;
      } else {
         label = (GobikeTextView)this.getCachedView(ResourceIds.select_another_bike_no_bikes_label);
         Intrinsics.checkExpressionValueIsNotNull(label, "select_another_bike_no_bikes_label");
         visibility = View.GONE;
      }

      label.setVisibility(visibility);
   }

   @Override
   public String getAnalyticsScreenName() {
      return ScreenName.SELECT_ANOTHER_BIKE.getKey();
   }

   /**
    * Memoizes findViewById. A null result is stored but then fails the cached-null check, so that
    * id is looked up again on the next call.
    */
   public View getCachedView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View)this.viewCache.get(Integer.valueOf(id));
      View view = cached;
      if(cached == null) {
         view = this.findViewById(id);
         this.viewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   @Override
   public void onBackPressed() {
      // The back press is logged before super runs, because super may finish the activity.
      this.getAnalyticsLogger().trackTouch(this.getAnalyticsScreenName(), ButtonName.BACK.getKey());
      super.onBackPressed();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_select_another_bike);
      // Injection must come after setContentView and before viewModel is read below, since it is
      // what fills the field.
      this.getActivitySubcomponent().inject(this);
      Lifecycle lifecycle = this.getLifecycle();
      SelectAnotherBikeViewModel model = this.viewModel;
      if(model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
         throw null;
      } else {
         // Registering the view model lets it run its own start, stop and destroy steps as the
         // activity's lifecycle changes.
         lifecycle.addObserver(model);
         // Must run before the observers and the click subscription below, all of which read the
         // adapter.
         this.setupBikeList();
         model = this.viewModel;
         if(model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
         } else {
            model.getBikeList().observe(this, new Observer<List<Bike>>() {
               @Override
               public final void onChanged(List<Bike> bikes) {
                  GobikeProgressBar loader = (GobikeProgressBar)SelectAnotherBikeActivity.this.getCachedView(ResourceIds.select_another_bike_loader);
                  Intrinsics.checkExpressionValueIsNotNull(loader, "select_another_bike_loader");
                  // The loader is hidden on every update, even a null list, which leaves the rows
                  // and label unchanged.
                  loader.setVisibility(View.GONE);
                  if(bikes != null) {
                     SelectAnotherBikeActivity.getAdapter(SelectAnotherBikeActivity.this).setBikes(bikes);
                     SelectAnotherBikeActivity.getAdapter(SelectAnotherBikeActivity.this).notifyDataSetChanged();
                     SelectAnotherBikeActivity.refreshNoBikesLabel(SelectAnotherBikeActivity.this, bikes);
                  }

               }
            });
            ((BikeCategoryPicker)this.getCachedView(ResourceIds.select_bike_category_picker)).setListener(new StringListener() {
               @Override
               public void onValue(String category) {
                  Intrinsics.checkParameterIsNotNull(category, "category");
                  // Each category picked in the picker goes straight to the view model, which is
                  // expected to publish a new bike list.
                  SelectAnotherBikeActivity.this.getViewModel().selectCategory(category);
               }
            });
            model = this.viewModel;
            if(model == null) {
               Intrinsics.throwUninitializedPropertyAccessException("viewModel");
               throw null;
            } else {
               model.getCategories().observe(this, new Observer<List<String>>() {
                  @Override
                  public final void onChanged(List<String> categories) {
                     if(categories != null) {
                        ((BikeCategoryPicker)SelectAnotherBikeActivity.this.getCachedView(ResourceIds.select_bike_category_picker)).setCategories(categories);
                     }

                  }
               });
               BikeListAdapter bikeAdapter = this.adapter;
               if(bikeAdapter == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("adapter");
                  throw null;
               } else {
                  // On a tap, the touch is logged, the bike goes to the view model, and the screen
                  // finishes with RESULT_OK so the caller can read the new selection.
                  Disposable clickDisposable = bikeAdapter.getClickSubject().subscribe(new Consumer<Bike>() {
                     @Override
                     public final void accept(Bike bike) {
                        SelectAnotherBikeActivity.this.getAnalyticsLogger().trackTouch(SelectAnotherBikeActivity.this.getAnalyticsScreenName(), RowItem.SELECT_ANOTHER_BIKE.getKey());
                        SelectAnotherBikeViewModel selectedModel = SelectAnotherBikeActivity.this.getViewModel();
                        Intrinsics.checkExpressionValueIsNotNull(bike, "it");
                        selectedModel.selectBike(bike);
                        SelectAnotherBikeActivity.this.setResult(Activity.RESULT_OK);
                        SelectAnotherBikeActivity.this.finish();
                     }
                  });
                  // The click subscription joins the base activity's disposables instead of being
                  // held in a field here.
                  this.getDisposables().add(clickDisposable);
               }
            }
         }
      }
   }

   public final SelectAnotherBikeViewModel getViewModel() {
      SelectAnotherBikeViewModel model = this.viewModel;
      if(model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
         throw null;
      }

      return model;
   }
}
