/*
 * Shows bikes in a RecyclerView, with each row showing a battery level and the bike's visual id. A
 * tap on a row emits that row's Bike through a PublishSubject, so a subscriber such as the
 * select-another-bike screen decides what selecting means. The bike list is swapped whole through
 * setBikes, and the caller must then notify the adapter itself. Each row's views are looked up
 * once when its holder is created and reused on every bind.
 */
package dk.privifen.mobile.feature.bikeselector;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.model.Bike;
import dk.privifen.mobile.ui.widget.BatteryView;
import dk.privifen.mobile.ui.widget.GobikeTextView;

import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class BikeListAdapter extends RecyclerView.Adapter<BikeListAdapter.BikeViewHolder> {
   private List<Bike> bikes;
   /**
    * A PublishSubject gives each click only to subscribers present at that moment, so clicks made
    * before anyone subscribes are lost.
    */
   private final PublishSubject<Bike> clickSubject;

   public BikeListAdapter() {
      super();
      this.bikes = new ArrayList<>();
      PublishSubject<Bike> subject = PublishSubject.create();
      Intrinsics.checkExpressionValueIsNotNull(subject, "PublishSubject.create()");
      this.clickSubject = subject;
   }

   @Override
   public int getItemCount() {
      return this.bikes.size();
   }

   @Override
   public void onBindViewHolder(final BikeListAdapter.BikeViewHolder holder, final int position) {
      Intrinsics.checkParameterIsNotNull(holder, "holder");
      // The listener reads the current list at click time, using the position captured when the
      // row was bound.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            BikeListAdapter.this.getClickSubject().onNext(BikeListAdapter.this.getBikes().get(position));
         }
      });
      BatteryView batteryView = holder.getBatteryView();
      // Battery and name are always read from the same list entry as the click, so a row shows
      // exactly the bike it emits.
      batteryView.setBatteryLevel(this.bikes.get(position).getBatteryPercentage());
      GobikeTextView nameView = holder.getNameView();
      nameView.setText(this.bikes.get(position).getBikeVisualId());
   }

   @Override
   public BikeListAdapter.BikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkParameterIsNotNull(parent, "parent");
      // attachToRoot is false, so the RecyclerView adds the row itself and the parent is used only
      // for layout parameters.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bike_list_item, parent, false);
      Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…list_item, parent, false)");
      return new BikeListAdapter.BikeViewHolder(view);
   }

   /**
    * Returns the adapter's own list reference, not a copy.
    */
   public final List<Bike> getBikes() {
      return this.bikes;
   }

   public final PublishSubject<Bike> getClickSubject() {
      return this.clickSubject;
   }

   /**
    * Replaces the list reference without notifying; the caller must call notifyDataSetChanged, as
    * the activity does after each update.
    */
   public final void setBikes(List<Bike> bikes) {
      Intrinsics.checkParameterIsNotNull(bikes, "<set-?>");
      this.bikes = bikes;
   }

   public static final class BikeViewHolder extends RecyclerView.ViewHolder {
      private final BatteryView batteryView;
      private final GobikeTextView nameView;

      /**
       * Both views are found once per holder, and a missing id fails at once through the non-null
       * checks.
       */
      public BikeViewHolder(View rootView) {
         super(rootView);
         Intrinsics.checkParameterIsNotNull(rootView, "rootView");
         BatteryView battery = (BatteryView)rootView.findViewById(ResourceIds.bike_list_item_battery);
         Intrinsics.checkExpressionValueIsNotNull(battery, "rootView.bike_list_item_battery");
         this.batteryView = battery;
         GobikeTextView name = (GobikeTextView)rootView.findViewById(ResourceIds.bike_list_item_bike_name);
         Intrinsics.checkExpressionValueIsNotNull(name, "rootView.bike_list_item_bike_name");
         this.nameView = name;
      }

      public final BatteryView getBatteryView() {
         return this.batteryView;
      }

      public final GobikeTextView getNameView() {
         return this.nameView;
      }
   }
}
