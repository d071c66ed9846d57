/*
 * Shows the user's payments as a paged, numbered list. The injected PaymentsListViewModel exposes
 * three LiveData streams: a loading flag, pages of SinglePaymentListItem and a has-more-pages
 * flag. onCreate attaches PaymentsAdapter to the RecyclerView, registers the observers and then
 * asks for the first page. Each delivered page is appended to the adapter, and the list scrolls to
 * its last row. The load-more button requests the next page; it is disabled while loading and
 * shown only while more pages exist. Tapping a row opens that payment's details by order id. Views
 * are fetched through findViewCached.
 */
package dk.privifen.mobile.feature.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dk.privifen.common.model.rest.data.enclosed.SinglePaymentListItem;
import dk.privifen.mobile.config.AppUtils;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.RowItem;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.widget.GobikeProgressBar;
import dk.privifen.mobile.ui.widget.GobikeTextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class PaymentsListActivity extends BaseActivity {

    private final Logger logger = LoggerFactory.Companion.createLogger(PaymentsListActivity.class);

    /**
     * A single instance shared by the RecyclerView, the row click listener and the payments
     * observer; it accumulates every loaded page.
     */
    private final PaymentsAdapter adapter = new PaymentsAdapter();

    /**
     * Attached to every row view in onCreateViewHolder and maps the tapped view back to its
     * adapter position. The analytics event is logged before the position check, so taps on rows
     * with no position are logged too.
     */
    private final View.OnClickListener onPaymentClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            PaymentsListActivity.this.getAnalyticsLogger().logEvent(PaymentsListActivity.this.getAnalyticsScreenName(), RowItem.PAYMENT_DETAILS.getKey());
            int position = ((RecyclerView) PaymentsListActivity.this.findViewCached(dk.privifen.mobile.ResourceIds.activity_payments_list)).getChildAdapterPosition(view);
            // NO_POSITION means the row no longer has an adapter position, for example during a
            // data change, so nothing is opened.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            SinglePaymentListItem item = PaymentsListActivity.this.adapter.getItem(position);
            PaymentsListActivity.this.getNavigator().openPaymentDetails(PaymentsListActivity.this, item.getPaymentOrderId());
            PaymentsListActivity.this.logger.debug("onPaymentClicked. Position = " + position, new Object[0]);
        }
    };
    /**
     * Read only after inject(this) in onCreate. If it is still null, each reader throws
     * UninitializedPropertyAccessException.
     */
    public PaymentsListViewModel viewModel;
    private HashMap viewCache;

    /**
     * Looks up the three text views once per created row; each lookup throws if li_payment lacks
     * that id.
     */
    public final class PaymentViewHolder extends RecyclerView.ViewHolder {
        private final GobikeTextView dateView;
        private final GobikeTextView indexView;
        private final GobikeTextView priceView;

        public PaymentViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(com.vaimoo.privifen.R.id.li_payment_index);
            Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "view.findViewById(R.id.li_payment_index)");
            this.indexView = (GobikeTextView) findViewById;
            View findViewById2 = view.findViewById(com.vaimoo.privifen.R.id.li_payment_date);
            Intrinsics.checkExpressionValueIsNotNull((Object) findViewById2, "view.findViewById(R.id.li_payment_date)");
            this.dateView = (GobikeTextView) findViewById2;
            View findViewById3 = view.findViewById(com.vaimoo.privifen.R.id.li_payment_price);
            Intrinsics.checkExpressionValueIsNotNull((Object) findViewById3, "view.findViewById(R.id.li_payment_price)");
            this.priceView = (GobikeTextView) findViewById3;
        }

        public final GobikeTextView getDateView() {
            return this.dateView;
        }

        public final GobikeTextView getIndexView() {
            return this.indexView;
        }

        public final GobikeTextView getPriceView() {
            return this.priceView;
        }
    }

    public final class PaymentsAdapter extends RecyclerView.Adapter<PaymentViewHolder> {

        /**
         * Only ever grows: addItems appends and nothing removes, so earlier rows keep their
         * positions as pages arrive.
         */
        private List<SinglePaymentListItem> items = new ArrayList<>();

        /**
         * Appends in the given order and then redraws all rows; an empty list still triggers the
         * redraw.
         */
        public final void addItems(List<SinglePaymentListItem> list) {
            Intrinsics.checkParameterIsNotNull(list, "paymentsData");
            for (SinglePaymentListItem add : list) {
                this.items.add(add);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(PaymentViewHolder paymentViewHolder, int position) {
            Intrinsics.checkParameterIsNotNull(paymentViewHolder, "holder");
            SinglePaymentListItem singlePaymentListItem = this.items.get(position);
            // The index column is one-based, so position 0 shows "1" and position 19 shows "20".
            paymentViewHolder.getIndexView().setText(String.valueOf(position + 1));
            paymentViewHolder.getDateView().setText(AppUtils.instance.formatDate(singlePaymentListItem.getCreateDate(), "dd/MM/yyyy"));
            GobikeTextView priceView = paymentViewHolder.getPriceView();
            StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
            String string = PaymentsListActivity.this.getString(com.vaimoo.privifen.R.string.component_label_money_amount);
            Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.component_label_money_amount)");
            // The money label format receives two arguments, the amount as text and then the
            // currency code "DKK".
            String format = String.format(string, Arrays.copyOf(new Object[]{String.valueOf(singlePaymentListItem.getAmount()), "DKK"}, 2));
            Intrinsics.checkExpressionValueIsNotNull((Object) format, "java.lang.String.format(format, *args)");
            priceView.setText(format);
        }

        @Override
        public PaymentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
            // Inflates without attaching to the parent, as RecyclerView adds the row itself; every
            // row shares onPaymentClickListener.
            View inflate = LayoutInflater.from(PaymentsListActivity.this).inflate(com.vaimoo.privifen.R.layout.li_payment, viewGroup, false);
            inflate.setOnClickListener(PaymentsListActivity.this.onPaymentClickListener);
            Intrinsics.checkExpressionValueIsNotNull((Object) inflate, "view");
            return new PaymentViewHolder(inflate);
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside items, which is why the click
         * listener filters NO_POSITION first.
         */
        public final SinglePaymentListItem getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

    private final void setupPaymentsList() {
        // The manager uses the default vertical orientation, and the divider decoration reads that
        // orientation so the lines run between rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = (RecyclerView) findViewCached(dk.privifen.mobile.ResourceIds.activity_payments_list);
        Intrinsics.checkExpressionValueIsNotNull((Object) recyclerView, "activity_payments_list");
        recyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView recyclerView2 = (RecyclerView) findViewCached(dk.privifen.mobile.ResourceIds.activity_payments_list);
        Intrinsics.checkExpressionValueIsNotNull((Object) recyclerView2, "activity_payments_list");
        recyclerView2.setAdapter(this.adapter);
        ((RecyclerView) findViewCached(dk.privifen.mobile.ResourceIds.activity_payments_list)).addItemDecoration(new DividerItemDecoration(this, linearLayoutManager.getOrientation()));
    }

    /**
     * Registers three observers tied to this activity's lifecycle. Each step rechecks viewModel
     * and throws if it is null.
     */
    private final void observeViewModel() {
        PaymentsListViewModel paymentsListViewModel = this.viewModel;
        if (paymentsListViewModel != null) {
            paymentsListViewModel.getLoading().observe(this, new Observer<Boolean>() {
                @Override
                public final void onChanged(Boolean loading) {
                    // A null value is ignored. While loading is true, the spinner shows and
                    // load-more is disabled, so a second page cannot be requested mid-load.
                    if (loading != null) {
                        if (loading) {
                            ProgressBar progressBar = (GobikeProgressBar) PaymentsListActivity.this.findViewCached(dk.privifen.mobile.ResourceIds.activity_payments_list_loading);
                            Intrinsics.checkExpressionValueIsNotNull((Object) progressBar, "activity_payments_list_loading");
                            progressBar.setVisibility(View.VISIBLE);
                            TextView loadMoreView = (GobikeTextView) PaymentsListActivity.this.findViewCached(dk.privifen.mobile.ResourceIds.activity_payments_list_load_more);
                            Intrinsics.checkExpressionValueIsNotNull((Object) loadMoreView, "activity_payments_list_load_more");
                            loadMoreView.setEnabled(false);
                        } else {
                            ProgressBar progressBar = (GobikeProgressBar) PaymentsListActivity.this.findViewCached(dk.privifen.mobile.ResourceIds.activity_payments_list_loading);
                            Intrinsics.checkExpressionValueIsNotNull((Object) progressBar, "activity_payments_list_loading");
                            progressBar.setVisibility(View.GONE);
                            TextView loadMoreView = (GobikeTextView) PaymentsListActivity.this.findViewCached(dk.privifen.mobile.ResourceIds.activity_payments_list_load_more);
                            Intrinsics.checkExpressionValueIsNotNull((Object) loadMoreView, "activity_payments_list_load_more");
                            loadMoreView.setEnabled(true);
                        }
                    }
                }
            });
            PaymentsListViewModel paymentsListViewModel2 = this.viewModel;
            if (paymentsListViewModel2 != null) {
                paymentsListViewModel2.getPayments().observe(this, new Observer<List<SinglePaymentListItem>>() {
                    @Override
                    public final void onChanged(List<SinglePaymentListItem> list) {
                        // A null list adds nothing, but the visibility update below still runs on
                        // the current item count.
                        if (list != null) {
                            PaymentsListActivity.this.adapter.addItems(list);
                        }
                        // With items present, the list scrolls to the last row (20 items scroll to
                        // position 19) and the list container replaces the empty label. With zero
                        // items the reverse applies.
                        if (PaymentsListActivity.this.adapter.getItemCount() > 0) {
                            ((RecyclerView) PaymentsListActivity.this.findViewCached(dk.privifen.mobile.ResourceIds.activity_payments_list))
                                    .scrollToPosition(PaymentsListActivity.this.adapter.getItemCount() - 1);
                            TextView noItemLabel = (GobikeTextView) PaymentsListActivity.this.findViewCached(dk.privifen.mobile.ResourceIds.activity_payments_list_no_item_label);
                            Intrinsics.checkExpressionValueIsNotNull((Object) noItemLabel, "activity_payments_list_no_item_label");
                            noItemLabel.setVisibility(View.GONE);
                            LinearLayout container = (LinearLayout) PaymentsListActivity.this.findViewCached(dk.privifen.mobile.ResourceIds.activity_payments_container);
                            Intrinsics.checkExpressionValueIsNotNull((Object) container, "activity_payments_container");
                            container.setVisibility(View.VISIBLE);
                        } else {
                            TextView noItemLabel = (GobikeTextView) PaymentsListActivity.this.findViewCached(dk.privifen.mobile.ResourceIds.activity_payments_list_no_item_label);
                            Intrinsics.checkExpressionValueIsNotNull((Object) noItemLabel, "activity_payments_list_no_item_label");
                            noItemLabel.setVisibility(View.VISIBLE);
                            LinearLayout container = (LinearLayout) PaymentsListActivity.this.findViewCached(dk.privifen.mobile.ResourceIds.activity_payments_container);
                            Intrinsics.checkExpressionValueIsNotNull((Object) container, "activity_payments_container");
                            container.setVisibility(View.GONE);
                        }
                    }
                });
                PaymentsListViewModel paymentsListViewModel3 = this.viewModel;
                if (paymentsListViewModel3 != null) {
                    paymentsListViewModel3.getHasMorePages().observe(this, new Observer<Boolean>() {
                        @Override
                        public final void onChanged(Boolean hasMorePages) {
                            // A null value leaves the button as it was; true shows load-more and
                            // false removes it from the layout.
                            if (hasMorePages != null) {
                                boolean booleanValue = hasMorePages;
                                TextView loadMoreView = (GobikeTextView) PaymentsListActivity.this.findViewCached(dk.privifen.mobile.ResourceIds.activity_payments_list_load_more);
                                Intrinsics.checkExpressionValueIsNotNull((Object) loadMoreView, "activity_payments_list_load_more");
                                loadMoreView.setVisibility(booleanValue ? View.VISIBLE : View.GONE);
                            }
                        }
                    });
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }

    /**
     * Used by the load-more click handler; throws if injection has not set viewModel.
     */
    public final PaymentsListViewModel getViewModel() {
        PaymentsListViewModel paymentsListViewModel = this.viewModel;
        if (paymentsListViewModel != null) {
            return paymentsListViewModel;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.PAYMENTS.getKey();
    }

    /**
     * Memoizes findViewById per id in viewCache; a null result is looked up again on the next
     * call.
     */
    public View findViewCached(int id) {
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
        // Logs the back-button analytics event before the default back handling.
        getAnalyticsLogger().logEvent(getAnalyticsScreenName(), ButtonName.BACK.getKey());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.vaimoo.privifen.R.layout.activity_payments);
        // The layout must be set before any findViewCached call, and injection must happen before
        // viewModel is read below.
        getActivitySubcomponent().inject(this);
        // Runs after inject above and before observeViewModel, so the adapter is attached before any
        // observer can add items.
        setupPaymentsList();
        ((GobikeTextView) findViewCached(dk.privifen.mobile.ResourceIds.activity_payments_list_load_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Each tap logs the analytics event, then asks the view model for the next page;
                // the result arrives through the payments observer.
                PaymentsListActivity.this.getAnalyticsLogger().logEvent(PaymentsListActivity.this.getAnalyticsScreenName(), ButtonName.LOAD_MORE.getKey());
                PaymentsListActivity.this.getViewModel().loadMorePayments();
            }
        });
        observeViewModel();
        PaymentsListViewModel paymentsListViewModel = this.viewModel;
        if (paymentsListViewModel != null) {
            // Runs after the observers are registered and starts the first page load, whose
            // results reach the adapter through the payments observer.
            paymentsListViewModel.loadPayments();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
    }
}
