/*
 * Confirmation screen that shows a product text passed in through the starting Intent. When the
 * pay button is tapped, it loads the user's attached credit cards and then closes with RESULT_OK.
 * onCreate must inject PaymentManager, then read the extra, then wire the views, because the
 * wiring reads productInfo and the click path reads paymentManager. Without the extra the screen
 * closes at once. A result arriving for REQUEST_CODE_CARD also finishes with success, and views
 * are fetched through a per-activity id cache.
 */
package dk.privifen.mobile.feature.products;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dk.privifen.common.model.rest.data.CreditCardResponseData;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.payment.PaymentManager;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.GobikeTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class ProductConfirmationActivity extends BaseActivity {
    /**
     * Created lazily by findCachedView; its keys are boxed view ids.
     */
    private HashMap viewCache;
    private final Logger logger = LoggerFactory.Companion.create(ProductConfirmationActivity.class);
    private String productInfo;
    public PaymentManager paymentManager;
    /**
     * Intent extra key for the product text shown on this screen.
     */
    private static final String PRODUCT_INFO = "product_info";
    private static final int REQUEST_CODE_CARD = 86;

    static {
        new Companion(null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final void setupNfc() {
        Intent intent = getIntent();
        Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // With extras present, productInfo becomes non-null even when the key is absent, since
            // a default is supplied; with no extras it stays null.
            String string = extras.getString(PRODUCT_INFO, "");
            Intrinsics.checkExpressionValueIsNotNull(string, "it.getString(PRODUCT_INFO, \"\")");
            productInfo = string;
        }
    }

    /**
     * Returns the injected PaymentManager, throwing an uninitialized-property exception if inject
     * has not run yet.
     */
    public final PaymentManager checkSystemState() {
        PaymentManager paymentManager = this.paymentManager;
        if (paymentManager != null) {
            return paymentManager;
        }
        Intrinsics.throwUninitializedPropertyAccessException("paymentManager");
        throw null;
    }

    private final void finishWithSuccess() {
        // Returned to the screen that started this one.
        setResult(Activity.RESULT_OK);
        // finish is called after setResult so the OK code is what the caller receives.
        finish();
    }

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.CHANGE_PLAN_CONFIRM.getKey();
    }

    // Looks views up once and keeps them by id
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(id));
        if (view == null) {
            // A miss calls findViewById and stores the result, so later calls with the same id
            // skip the lookup.
            view = findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.vaimoo.privifen.R.layout.activity_confirm_product);
        // Injection fills paymentManager here; the pay click later reads it through
        // checkSystemState.
        this.getActivitySubcomponent().inject(this);
        // setupNfc must run before registerReceivers, which closes the screen when productInfo is
        // still null.
        this.setupNfc();
        this.registerReceivers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code for this request ends the screen with RESULT_OK; other request codes are
        // ignored.
        if (requestCode == REQUEST_CODE_CARD) {
            logger.debug("creditCard", new Object[0]);
            finishWithSuccess();
        }

    }

    @Override
    public void onBackPressed() {
        getAnalyticsLogger().logButtonClick(getAnalyticsScreenName(), ButtonName.BACK.getKey());
        super.onBackPressed();
    }

    private final void registerReceivers() {
        // productInfo is null only when the Intent carried no extras, so that case finishes the
        // activity.
        if (productInfo != null) {
            TextView view = (GobikeTextView)this.findCachedView(ResourceIds.price_confirm_price);
            Intrinsics.checkExpressionValueIsNotNull(view, "price_confirm_price");
            String info = this.productInfo;
            if (info != null) {
                view.setText(info);
                // Adapts finishWithSuccess to the Function0 the click listener expects; invoke
                // runs it and returns Unit.
                final class FinishAction extends Lambda<Unit> implements Function0<Unit> {
                    FinishAction() {
                        super(0);
                    }

                    @Override
                    public Unit invoke() {
                        this.invokeAction();
                        return Unit.INSTANCE;
                    }

                    public final void invokeAction() {
                        finishWithSuccess();
                    }
                }

                ((GobikeButton)this.findCachedView(ResourceIds.price_confirm_pay_btn)).setOnClickListener(new ProductConfirmationActivity.PayClickListener(new FinishAction()));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("productInfo");
                throw null;
            }
        } else {
            this.logger.error("fillUiWithData. productInfo IS NULL!!!!. Finish Activity");
            this.finish();
        }
    }

    /**
     * Handles the pay tap: logs it, loads the attached cards, and runs onSuccess only when that
     * load emits a response.
     */
    public final class PayClickListener implements View.OnClickListener {
        private final Function0<Unit> onSuccess;

        @Override
        public void onClick(View v) {
            getAnalyticsLogger().logButtonClick(getAnalyticsScreenName(), ButtonName.PAY.getKey());
            // Card loading runs on the io scheduler and its result on the main thread, so
            // onSuccess may touch the activity.
            Disposable disposable = checkSystemState()
                    .getCreditCardsInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<CreditCardResponseData>() {
                                @Override
                                public final void accept(CreditCardResponseData t) {
                                    onSuccess.invoke();
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public final void accept(Throwable throwable) {
                                    // A failure is only logged; the screen stays open and the user
                                    // can tap again.
                                    logger.error("Error happened when loading user credit cards. Error " + throwable.getMessage());

                                }
                            });
            // Kept with the activity's disposables so the request can be disposed along with them.
            getDisposables().add(disposable);

        }

        public final Function0<Unit> getOnSuccess() {
            return this.onSuccess;
        }

        public PayClickListener(Function0<Unit> doOnSuccess) {
            super();
            Intrinsics.checkParameterIsNotNull(doOnSuccess, "doOnSuccess");
            this.onSuccess = doOnSuccess;
        }
    }
}
