/*
 * Loads the plan list and single-plan details from ProductsRepository and publishes them through
 * three LiveData fields: the list, the details state and a loading flag. Each load sets loading to
 * true, and each outcome sets it back to false. Repository calls run on the io scheduler and
 * deliver on the main thread, and each subscription is added to the inherited disposables.
 * Failures are published as values, an empty list or a null details state, which ProductsActivity
 * treats as errors. Details loads read the already loaded list, whose index also decides the
 * current and future flags.
 */
package dk.privifen.mobile.feature.products;

import androidx.lifecycle.MutableLiveData;

import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.model.SubscriptionModel;
import dk.privifen.mobile.ui.GobikeViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ProductsViewModel extends GobikeViewModel {

    private final Logger logger;

    private final ProductsRepository productsRepository;

    private final AuthManager authManager;

    private final MutableLiveData<List<SubscriptionModel>> subscriptions;

    private final MutableLiveData<ProductDetailsState> detailsLiveData;

    private final MutableLiveData<Boolean> loadingLiveData;

    public final MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public final MutableLiveData<ProductDetailsState> getDetailsLiveData() {
        return detailsLiveData;
    }

    public final MutableLiveData<List<SubscriptionModel>> getSubscriptionsLiveData() {
        return this.subscriptions;
    }


    /**
     * Called from the activity's onCreate and after a successful details result.
     * MutableLiveData.setValue must run on the main thread, which is why results are observed on
     * AndroidSchedulers.mainThread().
     */
    public final void loadProducts() {
        logger.debug("loadProducts", new Object[0]);
        loadingLiveData.setValue(true);
        getDisposables().add(productsRepository.getProducts().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<List<SubscriptionModel>>) new Consumer<List<SubscriptionModel>>() {
            @Override
            public final void accept(List<SubscriptionModel> list) {
                logger.debug("loadProducts. Success", new Object[0]);
                loadingLiveData.setValue(false);
                getSubscriptionsLiveData().setValue(list);
            }
        }, (Consumer<Throwable>) (new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                it.printStackTrace();
                logger.error("loadProducts. Error. " + it.getMessage());
                getLoadingLiveData().setValue(false);
                // An empty list is published rather than null; the activity shows the same error
                // toast for both.
                getSubscriptionsLiveData().setValue(CollectionsKt.emptyList());
            }
        })));
    }

    /**
     * Signed in means the auth manager holds a push token; canSelectIndex relies on the same
     * check.
     */
    public final boolean isSignedIn() {
        return authManager.hasPushToken();
    }

    /**
     * Reads the list held at call time, and a null list gives false. An index past the end of the
     * list throws from List.get.
     */
    private final boolean isFutureSubscription(int position) {
        List<SubscriptionModel> subscriptionModels = subscriptions.getValue();
        return subscriptionModels != null ? subscriptionModels.get(position).isFuture() : false;
    }

    /**
     * Only the first row counts as current, and only when signed in. Example: index 0 while signed
     * in gives true, while index 0 signed out, or index 1, gives false.
     */
    private final boolean canSelectIndex(int position) {
        return position == 0 && authManager.hasPushToken();
    }

    /**
     * The index is the tapped row's adapter position. It selects the subscription id to fetch, and
     * on success it also sets the current and future flags.
     */
    public final void loadProductDetails(final int index) {
        logger.debug("loadProductDetailsForListIndex " + index, new Object[0]);
        loadingLiveData.setValue(true);
        List<SubscriptionModel> subscriptionModels = subscriptions.getValue();
        // Without a loaded list there is nothing to look up. The else branch then reports failure
        // at once with loading false and a null state, which makes the activity clear its tap
        // guard and show a toast.
        if (subscriptionModels != null) {
            getDisposables().add(productsRepository.getProductDetails(subscriptionModels.get(index).getSubscriptionId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ProductDetailsState>() {
                @Override
                public final void accept(ProductDetailsState it) {
                    logger.debug("loadProductDetailsForListIndex " + index + ". Success", new Object[0]);
                    loadingLiveData.setValue(false);
                    // The flags are set before setValue so observers receive them on the delivered
                    // state, which the activity passes to the details screen.
                    it.setCurrent(canSelectIndex(index));
                    it.setFuture(isFutureSubscription(index));
                    getDetailsLiveData().setValue(it);
                }
            }, (Consumer) (new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable it) {
                    logger.error("loadProductDetailsForListIndex " + index + " FAILED. Error " + it.getMessage());
                    loadingLiveData.setValue(false);
                    // Null signals failure to the details observer, which re-enables row taps.
                    getDetailsLiveData().setValue((ProductDetailsState) null);
                }
            })));
        } else {
            loadingLiveData.setValue(false);
            detailsLiveData.setValue((ProductDetailsState) null);
        }
    }


    /**
     * Null arguments throw through the Kotlin checks. The LiveData fields start without a value,
     * so observers receive nothing until the first load publishes.
     */
    public ProductsViewModel(ProductsRepository productsRepository, AuthManager authManager) {
        super();
        Intrinsics.checkParameterIsNotNull(productsRepository, "productsRepository");
        Intrinsics.checkParameterIsNotNull(authManager, "authManager");

        this.productsRepository = productsRepository;
        this.authManager = authManager;
        logger = LoggerFactory.Companion.create(ProductsViewModel.class);
        subscriptions = new MutableLiveData<>();
        detailsLiveData = new MutableLiveData<>();
        loadingLiveData = new MutableLiveData<>();
    }

    /**
     * Static wrappers exposing the private logger and the two index checks.
     */
    public static final Logger getLogger(ProductsViewModel model) {
        return model.logger;
    }

    public static final boolean isFirstIndexAllowed(ProductsViewModel model, int n) {
        return model.canSelectIndex(n);
    }

    public static final boolean isFutureIndex(ProductsViewModel model, int n) {
        return model.isFutureSubscription(n);
    }

}
