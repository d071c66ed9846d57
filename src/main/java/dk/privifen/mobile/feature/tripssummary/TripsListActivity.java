/*
 * Paged list of trips. onCreate injects the view model, sets up the RecyclerView with
 * TripsAdapter, wires the load-more button, attaches LiveData observers in setupNfc and requests
 * the first page. The view model publishes each fetched page through trips, and the adapter
 * appends that page to what it already holds, so the list grows page by page. The loading and
 * hasMorePages streams drive the progress bar and the load-more button. Tapping a row maps the
 * tapped view back to its adapter position and opens the details screen for that trip's id.
 */
package dk.privifen.mobile.feature.tripssummary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.vaimoo.privifen.R;

import dk.privifen.common.model.rest.data.enclosed.DockingStation;
import dk.privifen.common.model.rest.data.enclosed.SingleTripDetailsInTripList;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.config.AppUtils;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.RowItem;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.widget.GobikeProgressBar;
import dk.privifen.mobile.ui.widget.GobikeTextView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TripsListActivity extends BaseActivity {

    /**
     * Single adapter instance for the activity; it keeps every item received so far because
     * setItems appends.
     */
    private final TripsAdapter adapter = new TripsAdapter();
    /**
     * One listener is shared by every row view (set in onCreateViewHolder), so it identifies the
     * tapped row from the clicked view rather than holding a position.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            TripsListActivity.this.getAnalyticsLogger().logClick(TripsListActivity.this.getAnalyticsScreenName(), RowItem.TRIP_DETAILS.getKey());
            int position = ((RecyclerView) TripsListActivity.this._$_findCachedViewById(ResourceIds.activity_trips_list)).getChildAdapterPosition(view);
            // NO_POSITION means the view has no current adapter position, and the click is
            // ignored, although it has already been logged.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            SingleTripDetailsInTripList trip = TripsListActivity.getAdapter(TripsListActivity.this).getItem(position);
            // The position indexes the adapter's accumulated list, so rows from any loaded page
            // resolve to their own trip.
            TripsListActivity.this.getNavigator().openTripDetails(TripsListActivity.this, trip.getTripId());
        }
    };
    private HashMap viewCache;
    public TripsListViewModel viewModel;

    /**
     * Holds the three text views of one li_trip row, found once when the holder is created so that
     * binding does not repeat the lookups.
     */
    public final class TripViewHolder extends RecyclerView.ViewHolder {

        private final GobikeTextView dateView;
        private final GobikeTextView fromView;
        private final GobikeTextView indexView;

        public TripViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            View findViewById = view.findViewById(R.id.li_trip_index);
            Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "view.findViewById(R.id.li_trip_index)");
            this.indexView = (GobikeTextView) findViewById;
            View findViewById2 = view.findViewById(R.id.li_trip_date);
            Intrinsics.checkExpressionValueIsNotNull((Object) findViewById2, "view.findViewById(R.id.li_trip_date)");
            this.dateView = (GobikeTextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.li_trip_from);
            Intrinsics.checkExpressionValueIsNotNull((Object) findViewById3, "view.findViewById(R.id.li_trip_from)");
            this.fromView = (GobikeTextView) findViewById3;
        }

        public final GobikeTextView getDateView() {
            return this.dateView;
        }

        public final GobikeTextView getFromView() {
            return this.fromView;
        }

        public final GobikeTextView getIndexView() {
            return this.indexView;
        }
    }

    public final class TripsAdapter extends RecyclerView.Adapter<TripViewHolder> {

        /**
         * Grows as pages arrive; nothing in this class removes items.
         */
        private List<SingleTripDetailsInTripList> items = new ArrayList();

        @Override
        public TripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            // Inflating with the parent and attachToRoot set to false gives the row the parent's
            // layout params while the RecyclerView attaches the row itself.
            View inflate = LayoutInflater.from(TripsListActivity.this).inflate(R.layout.li_trip, parent, false);
            // Every row gets the same activity-level listener.
            inflate.setOnClickListener(TripsListActivity.this.itemClickListener);
            TripsListActivity tripsListActivity = TripsListActivity.this;
            Intrinsics.checkExpressionValueIsNotNull((Object) inflate, "view");
            return tripsListActivity.new TripViewHolder(inflate);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(TripViewHolder tripViewHolder, int position) {
            Intrinsics.checkParameterIsNotNull(tripViewHolder, "holder");
            SingleTripDetailsInTripList singleTripDetailsInTripList = this.items.get(position);
            // The shown index is 1-based: position 0 displays 1 and position 9 displays 10.
            tripViewHolder.getIndexView().setText(String.valueOf(position + 1));
            tripViewHolder.getDateView().setText(AppUtils.Companion.formatDate(singleTripDetailsInTripList.getStartDate(), "dd/MM/yyyy"));
            GobikeTextView fromView = tripViewHolder.getFromView();
            Object obj = null;
            DockingStation startDockingStation = singleTripDetailsInTripList.getStartDockingStation();
            // A trip with no start docking station leaves obj null, and setText(null) shows empty
            // text.
            if (startDockingStation != null) {
                obj = startDockingStation.getName();
            }
            fromView.setText((CharSequence) obj);
        }

        public final void setItems(List<SingleTripDetailsInTripList> tripsData) {
            Intrinsics.checkParameterIsNotNull(tripsData, "tripsData");
            // Appends rather than replaces: a first page of 10 and then a second page of 10 leave
            // 20 items. An empty list adds nothing but still triggers the refresh.
            for (SingleTripDetailsInTripList add : tripsData) {
                this.items.add(add);
            }
            // notifyDataSetChanged rebinds every visible row, including the rows that were already
            // shown.
            notifyDataSetChanged();
        }

        public final SingleTripDetailsInTripList getItem(int position) {
            // Throws IndexOutOfBoundsException for a position outside the current list, so callers
            // pass checked adapter positions.
            return this.items.get(position);
        }
    }

    /**
     * These static accessors let the anonymous listeners reach the private listener and adapter.
     */
    public static final View.OnClickListener getItemClickListener(TripsListActivity activity) {
        return activity.itemClickListener;
    }

    public static final TripsAdapter getAdapter(TripsListActivity activity) {
        return activity.adapter;
    }

    private final void registerReceivers() {
        // The same layout manager supplies the orientation for the divider decoration, so the
        // dividers follow the list direction, which is vertical by default.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ResourceIds.activity_trips_list);
        Intrinsics.checkExpressionValueIsNotNull((Object) recyclerView, "activity_trips_list");
        recyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(ResourceIds.activity_trips_list);
        Intrinsics.checkExpressionValueIsNotNull((Object) recyclerView2, "activity_trips_list");
        recyclerView2.setAdapter(this.adapter);
        ((RecyclerView) _$_findCachedViewById(ResourceIds.activity_trips_list)).addItemDecoration(new DividerItemDecoration(this, linearLayoutManager.getOrientation()));
    }

    private final void setupNfc() {
        TripsListViewModel tripsListViewModel = this.viewModel;
        if (tripsListViewModel != null) {
            // While loading is true the load-more button is disabled, which stops a second request
            // for the same page from starting, since currentPage has not yet advanced. Null values
            // are ignored.
            tripsListViewModel.getLoading().observe(this, new Observer<Boolean>() {
                @Override
                public final void onChanged(Boolean loading) {
                    if (loading != null) {
                        if (loading) {
                            GobikeProgressBar progressBar = (GobikeProgressBar) TripsListActivity.this._$_findCachedViewById(ResourceIds.activity_trips_list_loading);
                            Intrinsics.checkExpressionValueIsNotNull((Object) progressBar, "activity_trips_list_loading");
                            progressBar.setVisibility(View.VISIBLE);
                            GobikeTextView loadMoreView = (GobikeTextView) TripsListActivity.this._$_findCachedViewById(ResourceIds.activity_trips_list_load_more);
                            Intrinsics.checkExpressionValueIsNotNull((Object) loadMoreView, "activity_trips_list_load_more");
                            loadMoreView.setEnabled(false);
                        } else {
                            GobikeProgressBar progressBar = (GobikeProgressBar) TripsListActivity.this._$_findCachedViewById(ResourceIds.activity_trips_list_loading);
                            Intrinsics.checkExpressionValueIsNotNull((Object) progressBar, "activity_trips_list_loading");
                            progressBar.setVisibility(View.GONE);
                            GobikeTextView loadMoreView = (GobikeTextView) TripsListActivity.this._$_findCachedViewById(ResourceIds.activity_trips_list_load_more);
                            Intrinsics.checkExpressionValueIsNotNull((Object) loadMoreView, "activity_trips_list_load_more");
                            loadMoreView.setEnabled(true);
                        }
                    }
                }
            });
            TripsListViewModel tripsListViewModel2 = this.viewModel;
            if (tripsListViewModel2 != null) {
                tripsListViewModel2.getTrips().observe(this, new Observer<List<SingleTripDetailsInTripList>>() {
                    @Override
                    public final void onChanged(List<SingleTripDetailsInTripList> list) {
                        // A null list adds nothing, but the empty-state check below still runs
                        // against what the adapter already holds.
                        if (list != null) {
                            TripsListActivity.getAdapter(TripsListActivity.this).setItems(list);
                        }
                        // With at least one item, the list scrolls to the last row, which after an
                        // append is the newest page's last trip, and the container replaces the
                        // no-item label. With no items, the label is shown instead.
                        if (TripsListActivity.getAdapter(TripsListActivity.this).getItemCount() > 0) {
                            ((RecyclerView) TripsListActivity.this._$_findCachedViewById(ResourceIds.activity_trips_list))
                                    .scrollToPosition(TripsListActivity.getAdapter(TripsListActivity.this).getItemCount() - 1);
                            GobikeTextView noItemLabel = (GobikeTextView) TripsListActivity.this._$_findCachedViewById(ResourceIds.activity_trips_list_no_item_label);
                            Intrinsics.checkExpressionValueIsNotNull((Object) noItemLabel, "activity_trips_list_no_item_label");
                            noItemLabel.setVisibility(View.GONE);
                            LinearLayout container = (LinearLayout) TripsListActivity.this._$_findCachedViewById(ResourceIds.activity_trips_container);
                            Intrinsics.checkExpressionValueIsNotNull((Object) container, "activity_trips_container");
                            container.setVisibility(View.VISIBLE);
                        } else {
                            GobikeTextView noItemLabel = (GobikeTextView) TripsListActivity.this._$_findCachedViewById(ResourceIds.activity_trips_list_no_item_label);
                            Intrinsics.checkExpressionValueIsNotNull((Object) noItemLabel, "activity_trips_list_no_item_label");
                            noItemLabel.setVisibility(View.VISIBLE);
                            LinearLayout container = (LinearLayout) TripsListActivity.this._$_findCachedViewById(ResourceIds.activity_trips_container);
                            Intrinsics.checkExpressionValueIsNotNull((Object) container, "activity_trips_container");
                            container.setVisibility(View.GONE);
                        }
                    }
                });
                TripsListViewModel tripsListViewModel3 = this.viewModel;
                if (tripsListViewModel3 != null) {
                    // Shows the load-more button only while the view model reports more pages;
                    // whether it is enabled is still set by the loading observer.
                    tripsListViewModel3.getHasMorePages().observe(this, new Observer<Boolean>() {
                        @Override
                        public final void onChanged(Boolean hasMorePages) {
                            if (hasMorePages != null) {
                                boolean booleanValue = hasMorePages;
                                GobikeTextView loadMoreView = (GobikeTextView) TripsListActivity.this._$_findCachedViewById(ResourceIds.activity_trips_list_load_more);
                                Intrinsics.checkExpressionValueIsNotNull((Object) loadMoreView, "activity_trips_list_load_more");
                                loadMoreView.setVisibility(booleanValue ? View.VISIBLE : View.GONE);
                            }
                        }
                    });
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
        } else {
            // Reached when viewModel was never injected; the helper throws, so no observers are
            // attached.
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
    }

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.TRIPS.getKey();
    }

    /**
     * Same lazily built id-to-view cache as in TripDetailsActivity: each id is resolved once, and
     * a null result is looked up again on the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void onBackPressed() {
        // Logs the back press with the TRIPS screen name before the default handling.
        getAnalyticsLogger().logClick(getAnalyticsScreenName(), ButtonName.BACK.getKey());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_trips);
        // Injection comes before setup because setupNfc, the load-more click and loadFirstPage all
        // read viewModel.
        getActivitySubcomponent().inject(this);
        registerReceivers();
        ((GobikeTextView) _$_findCachedViewById(ResourceIds.activity_trips_list_load_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Each load-more tap is logged; loadMoreTrips itself ignores the tap when no
                // further page is known.
                TripsListActivity.this.getAnalyticsLogger().logClick(TripsListActivity.this.getAnalyticsScreenName(), ButtonName.LOAD_MORE_TRIPS.getKey());
                TripsListActivity.this.getViewModel().loadMoreTrips();
            }
        });
        // Observers are attached before the first page is requested, and loadFirstPage starts at
        // the view model's current page.
        setupNfc();
        TripsListViewModel tripsListViewModel = this.viewModel;
        if (tripsListViewModel != null) {
            tripsListViewModel.loadFirstPage();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
    }

    /**
     * Throws instead of returning null when the view model was not injected; the load-more click
     * handler uses this accessor.
     */
    public final TripsListViewModel getViewModel() {
        TripsListViewModel tripsListViewModel = this.viewModel;
        if (tripsListViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        return tripsListViewModel;
    }
}
