/*
 * Validates a discount code with the REST client and, on success, applies it, reporting progress
 * and the outcome to a weakly held view. The validation result is saved to DiscountStorage when
 * its subscription id is not -1, then the apply call is chained with flatMap. A failure in either
 * step shows the invalid popup. Each submit replaces the subscription container, and the ON_STOP
 * handler disposes it. Whether a trip is running is read once at construction, and it decides how
 * input changes are handled.
 */
package dk.privifen.mobile.feature.discountcode;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import dk.privifen.common.model.rest.data.ApplyDiscountCodeResponseData;
import dk.privifen.common.model.rest.data.ValidateDiscountCodeResponseData;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.rest.BikeRestClient;

import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

/**
 * Presenter that validates and applies discount codes
 */
public final class DiscountCodePresenter implements DiscountCodePresenterContract {
    private final BikeRestClient callFactory;
    private final DiscountStorage discountStorage;
    private final BikeRepository bikeRepository;
    private final boolean hasBike;
    /**
     * Weak so the presenter does not hold the view alive. Every callback re-reads it and skips the
     * call when it has been cleared.
     */
    private WeakReference<DiscountCodeView> viewReference;
    private io.reactivex.disposables.CompositeDisposable disposables;

    @Override
    public void submitCode(String code) {
        Intrinsics.checkParameterIsNotNull(code, "code");
        DiscountCodeView currentView = this.viewReference.get();
        if (currentView != null)
            currentView.showLoading(true);

        // Cancels an earlier submit still in flight so only the latest reaches the view. A
        // disposed CompositeDisposable disposes anything added to it later, so a fresh one is
        // needed.
        this.disposables.dispose();
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        // The chain runs on the io scheduler and delivers to the main thread, so view calls happen
        // on the UI thread.
        this.disposables.add
                (callFactory.validateDiscountCode(code).flatMap(
                        new io.reactivex.functions.Function() {
                            public final Single a(ValidateDiscountCodeResponseData it) {
                                Intrinsics.checkParameterIsNotNull(it, "it");
                                // only codes that unlock a subscription are kept
                                if (it.getSubscriptionId() != -1)
                                    discountStorage.save(it);

                                // Apply runs whether or not the result was saved. If validation
                                // errors, flatMap never reaches this and the error consumer runs
                                // instead.
                                return callFactory.applyDiscountCode(code);
                            }

                            @Override
                            public Object apply(Object value) {
                                return a((ValidateDiscountCodeResponseData) value);
                            }
                        }).subscribeOn
                        (io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<ApplyDiscountCodeResponseData>() {
                    @Override
                    public final void accept(ApplyDiscountCodeResponseData callback) {


                        DiscountCodeView view = viewReference.get();
                        if (view != null) {
                            view.showLoading(false);
                        }
                        view = viewReference.get();
                        if (view != null) {
                            view.showValidPopup();
                        }

                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable e) {
                        DiscountCodeView view = viewReference.get();

                        if (view != null)
                            view.showLoading(false);

                        view = viewReference.get();

                        if (view != null)
                            view.showInvalidPopup();
                    }
                }));
    }

    @Override
    public void onCodeChanged(String code) {
        Intrinsics.checkParameterIsNotNull(code, "code");
        // Example: with no trip, an empty code disables submit and ABC enables it. With a trip,
        // ABC shows the not-available note and an empty code changes nothing.
        boolean newCanSubmit = code.length() > 0;
        DiscountCodeView view;
        if (this.hasBike) {
            if (newCanSubmit) {
                view = this.viewReference.get();
                if (view != null) {
                    view.showNotAvailable();
                }
            }
        } else {
            view = this.viewReference.get();
            if (view != null) {
                view.setSubmitEnabled(newCanSubmit);
            }
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public final void stop() {
        // A later submitCode still works after this, since it makes a new container.
        disposables.dispose();

    }

    public DiscountCodePresenter(BikeRestClient callFactory, DiscountStorage discountStorage, BikeRepository bikeRepository, DiscountCodeView view) {
        Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
        Intrinsics.checkParameterIsNotNull(discountStorage, "discountStorage");
        Intrinsics.checkParameterIsNotNull(bikeRepository, "bikeRepository");
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.callFactory = callFactory;
        this.discountStorage = discountStorage;
        this.bikeRepository = bikeRepository;
        // Fixed at construction, so a trip that starts or ends while this presenter lives is not
        // seen.
        this.hasBike = !(bikeRepository.getTripId() == null);
        this.viewReference = new WeakReference<>(view);
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
    }

}
