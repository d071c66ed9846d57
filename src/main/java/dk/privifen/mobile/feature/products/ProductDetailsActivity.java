/*
 * Shows one subscription plan with its name, description and price rows, and lets the user change
 * plan, buy a package, or go on to sign-up. onCreate injects the view model and observes its
 * loading, event and message streams. It then calls init with the launching intent and either
 * binds the details or finishes. Button clicks either call the view model directly, open a
 * purchase confirmation whose OK result comes back through onActivityResult, or open sign-up. The
 * optional package selector and auto-recharge checkbox are shared fields that every action reads,
 * and each reader treats them as absent when they were never created.
 */
package dk.privifen.mobile.feature.products;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.lifecycle.Observer;

import com.vaimoo.privifen.R;

import dk.privifen.common.model.rest.data.SubscriptionDetailsData;
import dk.privifen.common.model.rest.data.SubscriptionPackageData;
import dk.privifen.common.model.rest.data.enclosed.subscription.Product;
import dk.privifen.common.model.rest.data.enclosed.subscription.ProductPriceDetails;
import dk.privifen.common.model.rest.data.enclosed.subscription.Subscription;
import dk.privifen.common.model.rest.response.ProductPackage;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.config.AppUtils;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.RechargeToggle;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.DialogButtonListener;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.GobikeProgressBar;
import dk.privifen.mobile.ui.widget.GobikeTextView;
import dk.privifen.mobile.ui.widget.PackageSelectorView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ProductDetailsActivity extends BaseActivity implements DialogButtonListener {

   /**
    * Filled by the inject call in onCreate, which runs before the first use of the view model, so
    * any access before that point would find it null.
    */
   @Inject
   public ProductDetailsViewModel viewModel;
   /**
    * Stays at its initial value until onCreate calls setScreenName after a successful init;
    * getAnalyticsScreenName returns it for every analytics event logged from this screen.
    */
   private String screenName = "";
   /**
    * Created lazily by findCachedView and maps a boxed view id to the view found for it.
    */
   private HashMap viewCache;
   /**
    * Assigned only in showAutoRechargeRow, so it stays null in read-only mode, without package
    * data, or for a future plan.
    */
   private AppCompatCheckBox autoRechargeCheckBox;

   /**
    * Keeps reference to a feature package selection ui component.
    */
   private PackageSelectorView packageSelector;

   /**
    * Logger for this class
    */
   private final Logger logger = LoggerFactory.Companion.getLogger(ProductDetailsActivity.class);

   /**
    * Checks the map first and calls findViewById only on a miss, storing the result. A lookup that
    * finds no view stores null, and since null counts as a miss, the next call searches again.
    */
   public View findCachedView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(Integer.valueOf(id));
      if(view == null) {
         view = this.findViewById(id);
         this.viewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   /**
    * Used by the click listeners below to reach the injected view model.
    */
   public final ProductDetailsViewModel getViewModel() {
      return viewModel;
   }

   /**
    * All four dialog callbacks forward to the default implementations of DialogButtonListener, so
    * this screen adds no dialog-specific behaviour of its own.
    */
   @Override
   public void onDialogPositiveButtonClicked(int requestCode) {
      DialogButtonListener.DefaultImpls.onDialogPositiveButtonClicked(this, requestCode);
   }

   @Override
   public void onDialogNegativeButtonClicked(int requestCode) {
      DialogButtonListener.DefaultImpls.onDialogNegativeButtonClicked(this, requestCode);
   }

   @Override
   public void onDialogNeutralButtonClicked(int requestCode) {
      DialogButtonListener.DefaultImpls.onDialogNeutralButtonClicked(this, requestCode);
   }

   @Override
   public void onDialogDismissed(int requestCode) {
      DialogButtonListener.DefaultImpls.onDialogDismissed(this, requestCode);
   }

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {

      this.logger.debug("onActivityResult. requestCode = "+requestCode+" resultCode = " + resultCode);
      // Only OK results act. Request code 244 comes from the confirmation opened by the
      // change-plan button and 245 from the purchase button. Each passes the current checkbox
      // state and selected package id, or null for whichever was never created. Other codes and
      // cancelled results do nothing.
      if (resultCode == Activity.RESULT_OK) {
         switch (requestCode) {
            case 244:
               viewModel.changePlan(autoRechargeCheckBox != null ? Boolean.valueOf(autoRechargeCheckBox.isChecked()) : null, packageSelector != null ? Integer.valueOf(packageSelector.getSelectedPackageId()) : null);
               break;
            case 245:
               viewModel.purchasePackage(autoRechargeCheckBox != null ? Boolean.valueOf(autoRechargeCheckBox.isChecked()) : null, packageSelector != null ? Integer.valueOf(packageSelector.getSelectedPackageId()) : null);
               break;
       }
      }
   }

   public void onBackPressed() {
      // Logs the back press under the current screen name before the default back handling closes
      // the activity.
      getAnalyticsLogger().logEvent(getAnalyticsScreenName(), ButtonName.BACK.getKey());
      super.onBackPressed();
   }

   /**
    * Sets up the layout, injects the dependencies and observes the view model. Then binds the subscription
    * details from the intent, or finishes when the intent can't be handled.
    */
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout must be set before any findCachedView call and the injection before any view
      // model access; this order keeps both true.
      this.setContentView(R.layout.activity_product_details);
      this.getActivitySubcomponent().inject(this);
      viewModel.getLoading().observe(this, new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean loading) {
            // A null loading value is ignored rather than treated as false.
            if(loading!=null) {
               boolean loadingState = loading.booleanValue();
               showLoading(loadingState);
            }
         }
      });
      viewModel.getEvents().observe(this, new Observer<PlanChangeResult>() {
         @Override
         public void onChanged(PlanChangeResult result) {
            // Both success and in-progress end the screen with RESULT_OK. Success shows the
            // message carried by the event, while in-progress shows a fixed string resource. Any
            // other event, including null, goes to showUnexpectedError.
            if(result instanceof PlanChangeResult.ChangePlanSuccess) {
               finishWithMessage(((PlanChangeResult.ChangePlanSuccess) result).getMessage());
            } else if(result instanceof PlanChangeResult.ChangePlanInProgress) {
               String purchaseInProgress = getString(R.string.view_product_purchase_confirmation_popup_package_purchased_title);
               finishWithMessage(purchaseInProgress);
            } else {
               showUnexpectedError();
            }
         }
      });

      viewModel.getMessage().observe(this, new Observer<String>() {
         @Override
         public void onChanged(String message) {
            // Only non-null messages open a dialog, so clearing the message does not show an empty
            // one.
            if (message != null) {
               getNavigator().openMessageDialog(ProductDetailsActivity.this, message, 3);
            }
         }
      });

      // Binding reads the product details that init loads from the intent, so it runs only when
      // init reports success. The screen name is chosen after init because it depends on the
      // authentication and read-only state.
      if (viewModel.init(getIntent())) {
         setScreenName(getPlanDetailsEvent());
         bindSubscriptionDetails();
      } else {
         finish();
      }
   }

   public void setScreenName(String screenName) {
      this.screenName = screenName;
   }

   @Override
   public String getAnalyticsScreenName() {
      return screenName;
   }

   /**
    * Populates any UI elements with the selected subscription details.
    */
   private void bindSubscriptionDetails() {
      GobikeTextView productTitleView = (GobikeTextView)this.findCachedView(ResourceIds.activity_product_details_name);
      SubscriptionDetailsData details = viewModel.getProductDetails().getDetails();
      // Title and description are set to null when the details are missing.
      productTitleView.setText(details != null?details.getSubscriptionName():null);
      GobikeTextView productDetailsView = (GobikeTextView)this.findCachedView(ResourceIds.activity_product_details_description);
      details = viewModel.getProductDetails().getDetails();
      productDetailsView.setText(details != null?details.getSubscriptionDetails():null);
      // The buttons only register listeners here; they read the selector and checkbox when
      // clicked, so creating those afterwards still works.
      this.setupChangePlanButton();
      this.setupPurchaseButton();
      this.showPriceItems();
      // The selector and the auto-recharge row are created only here. In read-only mode, with no
      // package data, or for a future plan, both fields stay null. Later code then falls back to
      // null, -1 or false.
      if(!viewModel.isReadOnly()) {
         SubscriptionPackageData packagesData = viewModel.getProductDetails().getPackageData();
         if(packagesData != null && !viewModel.getProductDetails().isFuture()) {
            this.showPackageSelector(packagesData.getList());
            this.showAutoRechargeRow();
         }
      }

   }

   /**
    * Adds a row with the auto-recharge checkbox, checked by default, to the scroll container.
    */
   private void showAutoRechargeRow() {
      // The row is inflated without a parent and then appended to the scroll container, after any
      // earlier rows.
      View autoRechargeView = View.inflate(this, R.layout.text_with_cb_item, null);
      GobikeTextView nameTextView = (GobikeTextView)autoRechargeView.findViewById(R.id.package_item_name);
      nameTextView.setText((CharSequence)this.getString(R.string.view_product_details_check_box_autorecharge));
      this.autoRechargeCheckBox = (AppCompatCheckBox)autoRechargeView.findViewById(R.id.package_item_check_mark);
      // If the layout has no checkbox with this id, the field stays null and every action treats
      // auto-recharge as absent.
      if(this.autoRechargeCheckBox != null) {
         autoRechargeCheckBox.setChecked(true);
      }
      // The row click only logs an analytics event; it does not change the checkbox state.
      autoRechargeView.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            getAnalyticsLogger().logEvent(getAnalyticsScreenName(), RechargeToggle.AUTO_RECHARGE.getKey());
         }
      });
      LinearLayout scrollContainer = (LinearLayout)this.findCachedView(ResourceIds.activity_product_details_scroll_container);
      scrollContainer.addView(autoRechargeView);
   }

   /**
    * Adds a row with name and price to the price container for each price item.
    */
   private void showPriceItems() {
      List priceItems = buildPriceItems();
      Iterator iterator = priceItems.iterator();

      while(iterator.hasNext()) {
         PriceItem item = (PriceItem)iterator.next();
         // Inflated against the price container with attachToRoot false, so the container's layout
         // params apply, and then added explicitly below.
         View priceItem = this.getLayoutInflater().inflate(R.layout.product_details_price_item, (LinearLayout)this.findCachedView(ResourceIds.activity_product_details_price_container), false);
         GobikeTextView priceTitle = (GobikeTextView)priceItem.findViewById(R.id.li_product_title);
         priceTitle.setText((CharSequence)item.getName());
         GobikeTextView priceValue = (GobikeTextView)priceItem.findViewById(R.id.li_product_price);
         priceValue.setText((CharSequence)item.getPrice());
         LinearLayout priceContainer = (LinearLayout)this.findCachedView(ResourceIds.activity_product_details_price_container);
         priceContainer.addView(priceItem);
      }

   }

   /**
    * Builds a price item for each price detail of each product of the subscription.
    * @return  the price items, empty when there are no subscription details.
    */
   private List<PriceItem> buildPriceItems() {
      // With one price detail the row title is the product name alone. For example, a product
      // named Basic with two price details yields "Basic " plus the duration formatted for index
      // 0, then the same for index 1. Every price string is requested with the fixed currency code
      // DKK.
      ArrayList priceData = new ArrayList();
      SubscriptionDetailsData details = viewModel.getProductDetails().getDetails();
      Iterator priceIterator;
      if(details != null) {
         priceIterator = details.getProducts().iterator();

         while(priceIterator.hasNext()) {  // iterate the products
            Product product = (Product)priceIterator.next();

            // A product with an empty price-detail list adds no rows.
            for(int x = 0; x < product.getPriceDetails().size(); ++x) {
               ProductPriceDetails priceDetails = (ProductPriceDetails)product.getPriceDetails().get(x);
               String priceTitle;
               if(product.getPriceDetails().size() == 1) {
                  priceTitle = product.getName();
               } else {
                  String format = "%s %s";
                  priceTitle = String.format(format, product.getName(), AppUtils.instance.formatDuration(priceDetails.getChunk(), x, this));
               }
               priceData.add(new PriceItem(priceTitle, priceDetails.getPriceString("DKK")));
            }
         }
      }
      // The list is built fresh on each call, so each call to showPriceItems appends a full new
      // set of rows.
      logger.debug("generatePriceData. priceData.size = " + priceData.size());
      return (List)priceData;
   }

   /**
    * Holds the name and the price text of one price row.
    */
   public static final class PriceItem {

      private final String name;
      private final String price;

      public PriceItem(String name, String price) {
        this.name = name;
        this.price = price;
      }

      public final String getName() {
         return this.name;
      }

      public final String getPrice() {
         return this.price;
      }

      public boolean equals(Object other) {
         // Compares name and price null-safely, so two items with both fields null are equal.
         return this == other || other instanceof PriceItem && Objects.equals(this.name, ((PriceItem)other).name) && Objects.equals(this.price, ((PriceItem)other).price);
      }

      public int hashCode() {
         String value = this.name;
         // A null field counts as 0. For example, a name with hash h and a null price give h * 31
         // + 0.
         int result = (value != null?value.hashCode():0) * 31;
         value = this.price;
         return result + (value != null?value.hashCode():0);
      }

      public String toString() {
         return "PriceItem(name=" + this.name + ", price=" + this.price + ")";
      }
   }

   /**
    * This function determines what type of String will be displayed on the dynamic change-plan label testing for state and
    * configuration properties.
    * @return the label text matching the current state of the subscription.
    */
   private String getChangePlanButtonText() {
      // The change-plan label is used only when the subscription id passes isAllowedInConfig and
      // the user is authenticated; every other case gets the next label. Missing details or
      // subscription pass a null id to isAllowedInConfig.
      int textRes;
      label23:
      {
         AppUtils appUtils = AppUtils.instance;
         SubscriptionDetailsData details = viewModel.getProductDetails().getDetails();
         Subscription subscription;
         if(details != null) {
            subscription = details.getSubscription();
         } else {
            subscription = null;
         }

         Integer subscriptionId;
         if(subscription != null) {
            subscriptionId = subscription.getSubscriptionId();
         } else {
            subscriptionId = null;
         }

         if(appUtils.isAllowedInConfig(subscriptionId, this.getAppConfig())) {
            if(viewModel.isAuthenticated()) {
               textRes = R.string.view_product_details_button_change_plan;
               // Breaking out of the labelled block skips the fallback assignment below it.
               break label23;
            }
         }
         textRes = R.string.component_button_next_label;
      }

      String text = this.getString(textRes);
      return text;
   }

   /**
    * Builds the label shown in the purchase confirmation. Subscriptions with a mandatory package
    * use the selector's name and price. Others use the subscription fee info. Any missing piece
    * leaves the empty string.
    */
   private final String buildSelectedPlanLabel() {
      String label = "";
      SubscriptionDetailsData details = viewModel.getProductDetails().getDetails();
      Subscription subscription;
      if(details != null) {
         subscription = details.getSubscription();
         String value;
         if(subscription != null && subscription.getWithMandatoryPackage()) {
            if(this.packageSelector != null) {
               value = packageSelector.getSelectedPackageNameAndPrice();
               if(value != null) {
                  label = value;
               }
            }

            return label;
         } else {
            // The details are read again from the view model rather than reused from above.
            details = viewModel.getProductDetails().getDetails();
            if(details != null) {
               subscription = details.getSubscription();
               if(subscription != null) {
                  value = subscription.getSubscriptionFeeInfo();
                  if(value != null) {
                     label = value;
                  }
               }
            }

            return label;
         }
      } else {
         return label;
      }
   }

   private String getPlanDetailsEvent() {

      // Authentication is checked first, so an authenticated read-only view still reports the
      // change-plan screen; only unauthenticated users split into sign-out and sign-up by
      // read-only state.
      return (viewModel.isAuthenticated() ? ScreenName.PLAN_DETAILS_CHANGE_PLAN : (viewModel.isReadOnly() ? ScreenName.PLAN_DETAILS_SIGN_OUT : ScreenName.PLAN_DETAILS_SIGN_UP)).getKey();
   }

   private final void showUnexpectedError() {
      String message = this.getString(R.string.component_toast_unexpected_message);
      this.showToast(message);
      // RESULT_CANCELED tells the caller that no change was made, unlike the RESULT_OK set by
      // finishWithMessage.
      this.setResult(Activity.RESULT_CANCELED);
      this.finish();
   }

   /**
    * Sets up the "Change Plan" button at the bottom of the screen. It is hidden in read-only mode. When authenticated,
    * a click changes the plan directly or asks for confirmation first; otherwise it moves on to sign-up with the
    * current selection.
    */
   private void setupChangePlanButton() {
      int visibility;
      Button button;

      if(viewModel.isReadOnly()) {  // hides the change plan button
         button = (GobikeButton)this.findCachedView(ResourceIds.activity_product_details_change_plan);
         button.setVisibility(View.GONE);
      } else {
         button = (GobikeButton)this.findCachedView(ResourceIds.activity_product_details_change_plan);
        // The button is shown only for a plan that is neither the current nor a future one.
        if(viewModel.getProductDetails().isOtherPlan()) {
            visibility = View.VISIBLE;
         } else {
            visibility = View.GONE;
        }
         button.setVisibility(visibility);
          button = (GobikeButton)this.findCachedView(ResourceIds.activity_product_details_change_plan);
          // The text is set even when the button is hidden, so it is ready if visibility changes.
          button.setText((CharSequence)this.getChangePlanButtonText());
          ((GobikeButton)this.findCachedView(ResourceIds.activity_product_details_change_plan)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            getAnalyticsLogger().logEvent(getAnalyticsScreenName(), ButtonName.CHANGE_PLAN.getKey());
            // For authenticated users the config check decides between paths. When the
            // subscription is allowed, the plan changes at once with no confirmation, matching the
            // change-plan label. When it is not, the button reads as next and a confirmation opens
            // with request code 244, which onActivityResult turns into changePlan.
            if(getViewModel().isAuthenticated()) {
               SubscriptionDetailsData details = getViewModel().getProductDetails().getDetails();
               Subscription subscription = details != null ? details.getSubscription() : null;
               Integer subscriptionId = subscription != null ? subscription.getSubscriptionId() : null;
               boolean allowed = AppUtils.instance.isAllowedInConfig(subscriptionId, getAppConfig());
               if(!allowed) {
                  getNavigator().openPurchaseConfirmation(ProductDetailsActivity.this, buildSelectedPlanLabel(), 244);
               } else {
                  ProductDetailsViewModel model = getViewModel();
                  CheckBox cb = autoRechargeCheckBox;
                  model.changePlan( cb != null ?Boolean.valueOf(cb.isChecked()):null, packageSelector != null ?Integer.valueOf(packageSelector.getSelectedPackageId()):null);
               }
            } else {
               // The subscription id is read through details and subscription without null checks,
               // so this path relies on both being present. A missing selector sends -1 and a
               // missing checkbox sends false.
               getNavigator().openSignUp(ProductDetailsActivity.this, getViewModel().getProductDetails().getDetails().getSubscription().getSubscriptionId(), packageSelector != null ?packageSelector.getSelectedPackageId():-1, autoRechargeCheckBox != null ?autoRechargeCheckBox.isChecked():false);
            }

         }
      });
      }

   }


   /**
    * Hidden in read-only mode. Otherwise it is visible only for the current plan when it has
    * package items. Authenticated users log PURCHASE_PACKAGE and get a confirmation with request
    * code 245, handled in onActivityResult. Others log NEXT and go to sign-up with the same
    * arguments as the change-plan button.
    */
   private void setupPurchaseButton() {
      int visibility;
      Button button;
      if(viewModel.isReadOnly()) {
         button = (GobikeButton)this.findCachedView(ResourceIds.activity_product_details_purchase_package);
         button.setVisibility(View.GONE);
      }else {
         button = (GobikeButton)this.findCachedView(ResourceIds.activity_product_details_purchase_package);
         // Visible only for the user's current plan when it has package items.
         if(!viewModel.getProductDetails().isCurrent() || !viewModel.getProductDetails().hasPackageItems()) {
            visibility = View.GONE;
         } else {
            visibility = View.VISIBLE;
         }
         button.setVisibility(visibility);
         ((GobikeButton)this.findCachedView(ResourceIds.activity_product_details_purchase_package)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if(getViewModel().isAuthenticated()) {
                   getAnalyticsLogger().logEvent(getAnalyticsScreenName(), ButtonName.PURCHASE_PACKAGE.getKey());
                   getNavigator().openPurchaseConfirmation(ProductDetailsActivity.this, buildSelectedPlanLabel(), 245);
                } else {
                   getAnalyticsLogger().logEvent(getAnalyticsScreenName(), ButtonName.NEXT.getKey());
                   getNavigator().openSignUp(ProductDetailsActivity.this, getViewModel().getProductDetails().getDetails().getSubscription().getSubscriptionId(), packageSelector != null ? packageSelector.getSelectedPackageId() : -1, autoRechargeCheckBox != null ? autoRechargeCheckBox.isChecked() : false);
                }
            }
         });
      }
   }

   private void showLoading(boolean loading) {
      ProgressBar progressBar = (GobikeProgressBar)this.findCachedView(ResourceIds.activity_product_details_loader);
      // Shows the loader while loading and disables the change-plan button so it cannot be pressed
      // again mid-request; the purchase button's enabled state is not touched here.
      progressBar.setVisibility(loading?View.VISIBLE:View.GONE);
      Button button = (GobikeButton)this.findCachedView(ResourceIds.activity_product_details_change_plan);
      button.setEnabled(!loading);
   }

   /**
    * Creates the package selector with the packages sorted by price and shows it when there is more than one package.
    *
    * @param packages the packages that can be chosen.
    */
   private void showPackageSelector(List<ProductPackage> packages) {
      // The selector is always created and assigned, even for one package or none. It is added to
      // the layout only when there are two or more. With exactly one package it stays off screen,
      // but its selected id is still sent to changePlan, purchasePackage and sign-up.
      packageSelector = new PackageSelectorView(this);

      // sortedWith returns a new list ordered by ascending price and leaves the given list as it
      // was; compareValues orders null prices before non-null ones.
      List sortedPackages = CollectionsKt.sortedWith((Iterable)packages, (Comparator)(new ProductPackagePriceComparator()));
      packageSelector.setPackages(sortedPackages);
      if(packages.size() > 1) {
         ((LinearLayout)this.findCachedView(ResourceIds.activity_product_details_scroll_container)).addView((View)packageSelector);

      }
   }

   public static final class ProductPackagePriceComparator<T> implements Comparator<T> {
      /**
       * Each argument is cast to ProductPackage, so the comparator works only on lists of that
       * type whatever T is declared as.
       */
      public final int compare(T first, T second) {
         return ComparisonsKt.compareValues(((ProductPackage)first).getPrice(), ((ProductPackage)second).getPrice());
      }
   }

   private final void finishWithMessage(String message) {
      showToast(message);
      // RESULT_OK is set before finish so the calling screen receives it.
      setResult(Activity.RESULT_OK);
      finish();
   }


   /**
    * Empty companion of this class.
    */
   public static final class Companion {
      private Companion() {
      }

      /**
       * Delegates to the private constructor; the marker argument is ignored.
       */
      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
