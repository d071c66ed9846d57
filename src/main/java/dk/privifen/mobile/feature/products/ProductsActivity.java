/*
 * Shows the list of subscription plans and opens a plan's details screen when a row is tapped.
 * onCreate injects the view model, reads the launch extras, picks the analytics screen name, sets
 * up the list and subscribes to three LiveData streams before requesting the products. The list
 * stream rebuilds the adapter, the details stream opens the details screen with request code 3,
 * and the loading stream toggles the progress bar. The row click listener, the details observer
 * and onResume share the actionInProgress flag. A successful details result either reloads the
 * list or finishes the activity.
 */
package dk.privifen.mobile.feature.products;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.RowItem;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.model.SubscriptionModel;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.Navigator;
import dk.privifen.mobile.ui.widget.GobikeProgressBar;
import dk.privifen.mobile.ui.widget.GobikeTextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class ProductsActivity extends BaseActivity {
    static {
        // The Companion has no members; this instance is created when the class loads and is not
        // kept.
        new Companion(null);
    }

    /**
     * Created in the constructor and reached from the anonymous observers through getLogger.
     */
    private final Logger logger;

    /**
     * Created lazily by findCachedViewById and maps view ids to the views found for them.
     */
    private HashMap viewCache;

    /**
     * Analytics screen name. It is read by getAnalyticsScreenName for every tracked touch and is
     * set once in onCreate from setupNfc.
     */
    private String screenName;

    /**
     * From the readOnly extra, default false. It is passed on to the details screen, and when
     * signed out it selects the sign-out screen name.
     */
    private boolean readOnly;

    public ProductsViewModel viewModel;

    /**
     * Stops a second row tap from starting another details load. The first tap sets it and
     * onResume or a failed details load clears it.
     */
    private boolean actionInProgress;

    /**
     * From the doNotFinishOnSuccess extra. True keeps the activity open and reloads the list after
     * a successful details result, while false finishes it. It stays true when the intent carries
     * no extras.
     */
    private boolean doNotFinishOnSuccess = true;

    /**
     * Reads both flags from the launch extras; without an extras bundle the field defaults are
     * kept. It must run before setupNfc, whose result depends on readOnly.
     */
    private final void registerReceivers() {

        Intent intent = this.getIntent();
        Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
        Bundle extras = intent.getExtras();
        if (extras != null) {
            readOnly = extras.getBoolean("readOnly", false);
            doNotFinishOnSuccess = extras.getBoolean("doNotFinishOnSuccess", true);
        }

    }

    /**
     * Chooses the screen name key. Signed in, meaning the auth manager holds a push token, gives
     * the change-plan key whatever readOnly is. Signed out gives the sign-out key when readOnly
     * and the sign-up key otherwise.
     */
    private final String setupNfc() {

        String key;
        if (this.getViewModel().isSignedIn()) {
            key = ScreenName.CHOOSE_PLAN_CHANGE_PLAN.getKey();
        } else {
            key = this.readOnly ? ScreenName.CHOOSE_PLAN_SIGN_OUT.getKey() : ScreenName.CHOOSE_PLAN_SIGN_UP.getKey();
        }

        return key;
    }

    /**
     * Gives the list a vertical linear layout. No adapter is set here; the subscriptions observer
     * supplies one once data arrives.
     */
    private final void setupRecyclerView() {

        ((RecyclerView) this.findCachedViewById(ResourceIds.activity_products_list)).setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        RecyclerView list = (RecyclerView) this.findCachedViewById(ResourceIds.activity_products_list);
        Intrinsics.checkExpressionValueIsNotNull(list, "activity_products_list");
        list.setLayoutManager(layoutManager);
    }

    /**
     * All three observers use this activity as lifecycle owner, so they receive values only while
     * it is at least started and are removed when it is destroyed.
     */
    private final void observeViewModel() {

        this.getViewModel().getSubscriptionsLiveData().observe(this, new Observer<List<SubscriptionModel>>() {
            @Override
            public final void onChanged(List<SubscriptionModel> subscriptions) {
                // A null or empty list, which the view model also sends after a load error, shows
                // a toast and leaves any existing adapter in place.
                if (subscriptions != null && !subscriptions.isEmpty()) {
                    RecyclerView list = (RecyclerView) ProductsActivity.this.findCachedViewById(ResourceIds.activity_products_list);
                    Intrinsics.checkExpressionValueIsNotNull(list, "activity_products_list");
                    ProductsActivity activity = ProductsActivity.this;
                    // A new adapter is built for every non-empty list, so a reload after a
                    // successful details result replaces all rows at once.
                    list.setAdapter(activity.new SubscriptionAdapter(subscriptions, activity.getAnalyticsLogger()));
                } else {
                    ProductsActivity activity = ProductsActivity.this;
                    activity.showToast(activity.getString(R.string.component_toast_subscription_info_error_message));
                }
            }

        });
        this.getViewModel().getDetailsLiveData().observe(this, new Observer<ProductDetailsState>() {
            @Override
            public final void onChanged(ProductDetailsState details) {
                ProductsActivity.getLogger(ProductsActivity.this).debug("value for details is changed", new Object[0]);
                if (details != null) {
                    Navigator navigator = ProductsActivity.this.getNavigator();
                    ProductsActivity activity = ProductsActivity.this;
                    // Request code 3 is the one onActivityResult checks for. actionInProgress
                    // stays set while the details screen is open and is cleared when onResume runs
                    // on return.
                    navigator.openProductDetailsForResult(activity, 3, details, ProductsActivity.isReadOnly(activity));
                } else {
                    ProductsActivity activity = ProductsActivity.this;
                    // A null state means the details load failed or no list was loaded yet.
                    // Clearing the flag lets the user tap a row again.
                    ProductsActivity.setActionInProgress(activity, false);
                    activity.showToast(activity.getString(R.string.component_toast_product_info_error_message));
                }

            }

        });
        this.getViewModel().getLoadingLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean loading) {
                Logger activityLogger = ProductsActivity.getLogger(ProductsActivity.this);
                activityLogger.debug("loading indicator is changed to " + loading, new Object[0]);
                // A null value is ignored, and the bar keeps its current visibility.
                if (loading != null) {
                    boolean visible = loading;
                    ProductsActivity.setProgressVisible(ProductsActivity.this, visible);
                }

            }

        });
    }

    /**
     * Static accessors through which the anonymous observers and the row click listener reach this
     * activity's private state.
     */
    public static final Logger getLogger(ProductsActivity activity) {
        return activity.logger;
    }

    public static final void setActionInProgress(ProductsActivity activity, boolean n) {
        activity.actionInProgress = n;
    }

    public static final void setProgressVisible(ProductsActivity activity, boolean n) {
        activity.showProgress(n);
    }

    public static final boolean isReadOnly(ProductsActivity activity) {
        return activity.readOnly;
    }

    public static final boolean isActionInProgress(ProductsActivity activity) {
        return activity.actionInProgress;
    }

    private final void showProgress(boolean visible) {

        // Fetched through the view cache; the not-null check throws if the layout has no view with
        // the progress bar id.
        ProgressBar progressBar = (GobikeProgressBar) this.findCachedViewById(ResourceIds.activity_products_progress);
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "activity_products_progress");
        short visibility;
        // GONE also frees the bar's layout space.
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        progressBar.setVisibility(visibility);
    }

    @Override
    public String getAnalyticsScreenName() {
        return screenName;
    }

    /**
     * A null name throws through the Kotlin parameter check; onCreate calls this once with the key
     * from setupNfc.
     */
    public void setScreenName(String name) {
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        screenName = name;
    }

    /**
     * Looks a view up by id once and reuses it on later calls. If findViewById returns null, null
     * is stored, the next get also yields null, and the lookup is simply repeated.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = (View) this.findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Throws UninitializedPropertyAccessException if called before injection has set viewModel,
     * which is why onCreate injects before any other use.
     */
    public final ProductsViewModel getViewModel() {
        ProductsViewModel model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        } else {
            return model;
        }
    }

    public ProductsActivity() {
        logger = LoggerFactory.Companion.create(ProductsActivity.class);
        // Starting empty means getAnalyticsScreenName returns a non-null value even before
        // onCreate sets the real name.
        screenName = "";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger activityLogger = logger;
        String resultLabel = "onActivityResult. resultCode = ";
        String requestLabel = " requestCode = ";
        activityLogger.debug(resultLabel + resultCode + requestLabel + requestCode, new Object[0]);
        // 3 is the request code used when opening the product details screen
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            // Passes RESULT_OK on to whichever screen opened this one. Other result or request
            // codes are only logged.
            this.setResult(Activity.RESULT_OK);
            if (doNotFinishOnSuccess) {
                this.getViewModel().loadProducts();
            } else {
                this.finish();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The back touch is tracked under the current screen name before the superclass handles
        // the press.
        this.getAnalyticsLogger().trackTouch(this.getAnalyticsScreenName(), ButtonName.BACK.getKey());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_products);
        // Must come before getViewModel on the next lines, which throws while viewModel is unset.
        this.getActivitySubcomponent().inject(this);
        Lifecycle lifecycle = this.getLifecycle();
        ProductsViewModel model = this.getViewModel();
        // The view model is registered as a lifecycle observer so it follows this activity's
        // lifecycle events.
        lifecycle.addObserver(model);
        // Runs before setupNfc because the chosen screen name depends on readOnly.
        this.registerReceivers();
        this.setScreenName(this.setupNfc());
        this.setupRecyclerView();
        this.observeViewModel();
        // The observers are already registered, so the loading flag and the list published by this
        // call reach the views.
        this.getViewModel().loadProducts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.actionInProgress = false;
    }

    /**
     * Binds the loaded subscriptions to rows and turns a row tap into a details load for that
     * row's index. The list and tracker are fixed for the adapter's lifetime; a new list always
     * means a new adapter.
     */
    public final class SubscriptionAdapter extends RecyclerView.Adapter<ProductViewHolder> {
        private final List<SubscriptionModel> products;
        private final AnalyticsTracker analyticsLogger;


        @Override
        public int getItemCount() {
            return this.products.size();
        }

        @Override
        public void onBindViewHolder(ProductViewHolder holder, final int position) {

            Intrinsics.checkParameterIsNotNull(holder, "holder");
            SubscriptionModel subscription = this.products.get(holder.getAdapterPosition());
            holder.getTitleView().setText(subscription.getName());
            holder.getDescriptionView().setText(subscription.getDescription());
            holder.getRootView().setEnabled(true);
            // A row that is none of current, future or expired carries no extra label.
            if (!subscription.isCurrent() && !subscription.isFuture() && !subscription.isExpired()) {
                holder.getAdditionalInfoView().setVisibility(View.GONE);
            } else {
                holder.getAdditionalInfoView().setVisibility(View.VISIBLE);
                TextView infoView = holder.getAdditionalInfoView();
                String label;
                if (subscription.isCurrent()) {
                    Activity activity;
                    int labelRes;
                    // Current and expired: the row is disabled, and a disabled view does not
                    // deliver clicks, so this row cannot be tapped. Current and not expired gets
                    // the current label.
                    if (subscription.isExpired()) {
                        holder.getRootView().setEnabled(false);
                        activity = ProductsActivity.this;
                        labelRes = R.string.component_product_list_item_label_expired;
                    } else {
                        activity = ProductsActivity.this;
                        labelRes = R.string.component_product_list_item_label_current;
                    }
                    label = activity.getString(labelRes);
                } else {
                    // Every row that is not current but is future or expired ends up here. It gets
                    // the valid-from label, formatted with that subscription's getFutureValidFrom
                    // value.
                    label = ProductsActivity.this.getString(R.string.component_product_list_item_label_valid_from,
                            this.products.get(position).getFutureValidFrom());
                }

                infoView.setText(label);
            }

            holder.getRootView().setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    AnalyticsTracker tracker = SubscriptionAdapter.getAnalyticsLogger(SubscriptionAdapter.this);
                    ProductsActivity activity = ProductsActivity.this;
                    String screen = activity.getAnalyticsScreenName();
                    // The touch is tracked on every tap, including taps that are ignored because a
                    // details load is already running.
                    tracker.trackTouch(screen, RowItem.CHANGE_PLAN.getKey());
                    if (!ProductsActivity.isActionInProgress(ProductsActivity.this)) {
                        ProductsActivity current = ProductsActivity.this;
                        // Inside the guard the flag is false, so this sets it to true before the
                        // load starts. The details observer on failure, or onResume, clears it
                        // again.
                        boolean inProgress = !ProductsActivity.isActionInProgress(current);
                        ProductsActivity.setActionInProgress(current, inProgress);
                        ProductsActivity.this.getViewModel().loadProductDetails(position);
                    }

                }

            });
        }

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            // Inflated with attachToRoot false: the parent supplies the layout params and
            // RecyclerView attaches the view itself.
            View view = LayoutInflater.from(ProductsActivity.this).inflate(R.layout.li_product, parent, false);
            ProductsActivity activity = ProductsActivity.this;
            Intrinsics.checkExpressionValueIsNotNull(view, "view");
            ProductViewHolder viewHolder = activity.new ProductViewHolder(view);
            return viewHolder;
        }

        /**
         * Static accessor the click listener uses to reach the private tracker.
         */
        public static final AnalyticsTracker getAnalyticsLogger(SubscriptionAdapter adapter) {
            return adapter.analyticsLogger;
        }


        public SubscriptionAdapter(List<SubscriptionModel> products, AnalyticsTracker analyticsLogger) {
            super();
            // Both arguments are checked, and a null one throws before the adapter is created.
            Intrinsics.checkParameterIsNotNull(products, "products");
            Intrinsics.checkParameterIsNotNull(analyticsLogger, "analyticsLogger");
            this.products = products;
            this.analyticsLogger = analyticsLogger;
        }
    }

    /**
     * Finds the four row views once per holder, so binding does not search the layout again.
     */
    public final class ProductViewHolder extends RecyclerView.ViewHolder {
        private final GobikeTextView titleView;
        private final GobikeTextView descriptionView;
        private final GobikeTextView additionalInfoView;
        private final ViewGroup rootView;

        public final GobikeTextView getAdditionalInfoView() {
            return this.additionalInfoView;
        }

        public final GobikeTextView getDescriptionView() {
            return this.descriptionView;
        }

        public final ViewGroup getRootView() {
            return this.rootView;
        }

        public final GobikeTextView getTitleView() {
            return this.titleView;
        }


        public ProductViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            View child = view.findViewById(R.id.li_product_title);
            // Each lookup is checked for null and then cast. A layout that lacks one of these ids,
            // or holds another view type there, fails here when the holder is created.
            Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.li_product_title)");
            this.titleView = (GobikeTextView) child;
            child = view.findViewById(R.id.li_product_description);
            Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.li_product_description)");
            this.descriptionView = (GobikeTextView) child;
            child = view.findViewById(R.id.li_product_additional_info);
            Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.li_product_additional_info)");
            this.additionalInfoView = (GobikeTextView) child;
            child = view.findViewById(R.id.li_product_root);
            Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.li_product_root)");
            this.rootView = (ViewGroup) child;
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
