/*
 * Loads the paged payment history through PaymentManager and publishes it in three LiveData
 * holders that a screen observes: the items of the last loaded page, whether further pages exist,
 * and a loading flag. loadPayments starts from currentPage, and loadMorePayments repeats the
 * request only while hasMorePages is true. Each successful load that reports more pages advances
 * currentPage. Requests run on the io scheduler, results are delivered on the main thread, and
 * each subscription joins the inherited disposables.
 */
package dk.privifen.mobile.feature.payment;

import androidx.lifecycle.MutableLiveData;

import dk.privifen.common.model.rest.data.PaymentsListResponseData;
import dk.privifen.common.model.rest.data.enclosed.SinglePaymentListItem;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.ui.GobikeViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PaymentsListViewModel extends GobikeViewModel {
    private final PaymentManager paymentManager;
    private final Logger logger = LoggerFactory.Companion.create(PaymentsListViewModel.class);

    /**
     * Page to request next; starts at 0 and is raised only by a successful response that reports
     * further pages.
     */
    private int currentPage;
    private final MutableLiveData<List<SinglePaymentListItem>> payments = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hasMorePages = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();

    public PaymentsListViewModel(PaymentManager paymentManager) {
        super();
        Intrinsics.checkParameterIsNotNull(paymentManager,"paymentManager");
        this.paymentManager = paymentManager;
    }

    private final void loadPaymentsForPage(int page) {
        logger.debug("loadPaymentsForPage " + page, new Object[0]);
        // Set on the calling thread before the request starts; both result paths clear it again.
        isLoading.setValue(Boolean.valueOf(true));
        Disposable disposable = this.paymentManager.getPayments(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<PaymentsListResponseData>() {
                            @Override
                            public final void accept(PaymentsListResponseData responseData) {
                                logger.debug("loadPaymentsForPage " + page + " Success", new Object[0]);
                                isLoading.setValue(false);
                                if (responseData != null) {
                                    // Replaces the list with this page's items rather than adding
                                    // them to the previous ones.
                                    payments.setValue(responseData.getList());
                                    boolean hasMore = false;
                                    // Example: totalPages 3 and pageIndex 1 give 2, so more pages
                                    // follow; pageIndex 2 gives 1 and ends paging.
                                    if (responseData.getTotalPages() - responseData.getPageIndex() > 1) {
                                        hasMore = true;
                                    }
                                    hasMorePages.setValue(hasMore);
                                    if (hasMore) {
                                        // The next call loads the following page
                                        currentPage = currentPage + 1;
                                    }
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable throwable) {
                                // On failure the list is emptied and paging stops, so
                                // loadMorePayments refuses until a later success sets the flag
                                // again.
                                logger.error("loadPayments for page " + page + " Fail. Error " + throwable.getMessage());
                                isLoading.setValue(false);
                                hasMorePages.setValue(false);
                                payments.setValue(CollectionsKt.emptyList());
                            }
                        });
        // Kept in the inherited disposables so it can be disposed with the others.
        getDisposables().add(disposable);
    }

    public final MutableLiveData<Boolean> getHasMorePages() {
        return this.hasMorePages;
    }

    public final MutableLiveData<List<SinglePaymentListItem>> getPayments() {
        return this.payments;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.isLoading;
    }

    public final void loadPayments() {
        logger.debug("loadPayments.pageToLoad must be 0. The actual value is " + this.currentPage, new Object[0]);
        loadPaymentsForPage(this.currentPage);
    }

    public final void loadMorePayments() {
        // areEqual treats a null value as not true, so before the first successful load this
        // branch only logs.
        if (Intrinsics.areEqual(hasMorePages.getValue(), Boolean.valueOf(true))) {
            loadPaymentsForPage(currentPage);
        } else {
            logger.error("loadMorePayments is called. There're no more payments to load");
        }
    }

}
