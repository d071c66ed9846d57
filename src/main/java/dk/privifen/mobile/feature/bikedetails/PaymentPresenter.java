/*
 * Handles payment callbacks for the bike details flow and checks whether a trip can start,
 * reporting progress and results to a weakly held PaymentView. onDismissed fetches the URL for
 * attaching a payment card. onError reads the last known location and, for the selected bike, asks
 * the backend through canStartNewTrip for tablet bikes or sitQuickStartTrip for others. Requests
 * run on the IO scheduler with results on the main thread, and each subscription is added to the
 * CompositeDisposable passed in, so its owner can cancel them. Trip request failures go through
 * delegateError, which maps known response error codes to dedicated view messages.
 */
package dk.privifen.mobile.feature.bikedetails;

import android.location.Location;

import androidx.annotation.NonNull;

import dk.privifen.common.model.rest.data.GetCardUriResponseData;
import dk.privifen.mobile.feature.location.LocationProvider;
import dk.privifen.mobile.feature.payment.PaymentCallback;
import dk.privifen.mobile.feature.payment.PaymentManager;
import dk.privifen.mobile.feature.payment.PaymentView;
import dk.privifen.mobile.model.Bike;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.rest.ResponseStatusException;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public final class PaymentPresenter implements PaymentCallback {

    private final BikeRepository bikeRepository;
    private final PaymentManager paymentManager;
    private final LocationProvider locationManager;

    /**
     * Supplied by the caller; this class only adds subscriptions to it and never disposes it.
     */
    private final CompositeDisposable stopSubscriptions;

    @NonNull
    private final Logger logger;

    /**
     * Weak, so the view can be collected; each callback reads it again and skips the call when it
     * is gone.
     */
    @NonNull
    private WeakReference<PaymentView> viewRef;

    public PaymentPresenter(@NonNull BikeRepository bikeRepository,
            @NonNull PaymentManager paymentManager,
            @NonNull LocationProvider locationManager,
            @NonNull CompositeDisposable stopDisposable,
            @NonNull PaymentView view) {
        this.bikeRepository = bikeRepository;
        this.paymentManager = paymentManager;
        this.locationManager = locationManager;
        this.stopSubscriptions = stopDisposable;

        logger = LoggerFactory.Companion.getLogger(PaymentPresenter.class);
        viewRef = new WeakReference<>(view);
    }

    /**
     * Requests the url for attaching a payment card and passes it to the view.
     */
    @Override
    public void onDismissed() {
        PaymentView view = viewRef.get();
        if (view != null) {
            view.setLoading(true);
        }

        // On success the loading state ends and the returned URL is passed with false. On error
        // the message is logged, loading ends, and an empty URL is passed with true.
        Disposable subscription = paymentManager.getAttachCreditCardUrl()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GetCardUriResponseData>() {
                    @Override
                    public final void accept(GetCardUriResponseData getCardUriResponse) {
                        logger.debug("getAttachCardUrl() success", new Object[0]);
                        PaymentView view = viewRef.get();
                        if (view != null) {
                            view.setLoading(false);
                        }

                        view = viewRef.get();
                        if (view != null) {
                            view.setButtonEnabled(getCardUriResponse.getUrl(), false);
                        }
                    }
                },
                        new Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable throwable) {
                                logger.error("getAttachCardUrl() error " + throwable.getMessage());
                                PaymentView view = viewRef.get();
                                if (view != null) {
                                    view.setLoading(false);
                                }

                                view = viewRef.get();
                                if (view != null) {
                                    view.setButtonEnabled("", true);
                                }
                            }
                        }
                );
        stopSubscriptions.add(subscription);
    }

    /**
     * Checks whether a trip can be started, using the last known location if there is one.
     */
    @Override
    public void onError(@NonNull String tabletImei) {

        PaymentView view = viewRef.get();
        if (view != null) {
            view.setLoading(true);
        }

        // Without a last location, no backend check is made and the payment details are shown with
        // the location provider instead.
        Location lastLocation = locationManager.getLastLocation();
        if (lastLocation == null) {
            attachWithoutLocation(tabletImei);
        } else {
            attachAtLocation(tabletImei, lastLocation);
        }
    }

    private void attachWithoutLocation(String tabletImei) {
        PaymentView view = viewRef.get();
        if (view != null) {
            view.setLoading(false);
            // The view receives the location provider itself rather than a location.
            view.showPaymentDetails(tabletImei, locationManager);
        }
    }

    private void attachAtLocation(String tabletImei, @NonNull Location lastLocation) {
        double lat = lastLocation.getLatitude();
        double lng = lastLocation.getLongitude();

        // With no selected bike, loading ends and nothing else happens.
        Bike bike = bikeRepository.getBike();
        if (bike != null) {
            // Tablet bikes go through canStartNewTrip, which answers true or false; other bikes go
            // through sitQuickStartTrip, whose emitted value is ignored.
            if (bike.hasFeature(Bike.Feature.HAS_TABLET)) {
                sendTabletAttach(tabletImei, lat, lng);
            } else {
                sendNonTabletAttach(tabletImei, lat, lng);
            }
        } else {
            PaymentView view = viewRef.get();
            if (view != null) {
                view.setLoading(false);
            }
        }
    }

    private void sendNonTabletAttach(String tabletImei, double lat, double lng) {
        // Any successful emission ends loading and shows retry; failures end loading and go to
        // delegateError.
        Disposable subscribeDisposable = bikeRepository.sitQuickStartTrip(
                tabletImei, lat, lng)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {

                    @Override
                    public final void accept(Object o) {
                        PaymentView view = viewRef.get();
                        if (view != null) {
                            view.setLoading(false);
                        }

                        view = viewRef.get();
                        if (view != null) {
                            view.showRetry();
                        }
                    }
                },
                        new Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable throwable) {
                                PaymentView view = viewRef.get();
                                if (view != null) {
                                    view.setLoading(false);
                                }
                                delegateError(throwable);
                            }
                        }
                );
        stopSubscriptions.add(subscribeDisposable);
    }

    private void sendTabletAttach(String imei, double lat, double lng) {
        Disposable subscribeDisposable = bikeRepository.canStartNewTrip(
                imei, lat, lng)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {

                    @Override
                    public final void accept(Boolean isTripValid) {
                        PaymentView view = viewRef.get();
                        if (view != null) {
                            view.setLoading(false);
                        }

                        // True shows retry; false shows a message with null text, the same call
                        // used for errors without a response status.
                        if (isTripValid) {
                            view = viewRef.get();
                            if (view != null) {
                                view.showRetry();
                            }
                        } else {
                            view = viewRef.get();
                            if (view != null) {
                                view.showMessage(null);
                            }
                        }
                    }
                },
                        new Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable throwable) {
                                PaymentView view = viewRef.get();
                                if (view != null) {
                                    view.setLoading(false);
                                }
                                delegateError(throwable);
                            }
                        }
                );

        stopSubscriptions.add(subscribeDisposable);
    }

    private void delegateError(Throwable throwable) {
        // Errors that are not ResponseStatusException show a message with null text; response
        // status errors are dispatched by their error code.
        if (!(throwable instanceof ResponseStatusException)) {
            PaymentView view = viewRef.get();
            if (view != null) {
                view.showMessage(null);
            }
        } else {

            ResponseStatusException responseException = (ResponseStatusException) throwable;
            int errorCode = responseException.getResponseStatus().getErrorCode();
            // Each listed code has its own view method, and 1116 also passes the exception
            // message. An unlisted code shows the exception message through showMessage.
            switch (errorCode) {
                case 1017:
                    PaymentView view = viewRef.get();
                    if (view != null) {
                        view.showErrorCode1017();
                    }
                    break;
                case 1116:
                    PaymentView view1 = viewRef.get();
                    if (view1 != null) {
                        view1.showErrorCode1116(throwable.getMessage());
                    }
                    break;
                case 1403:
                    PaymentView view2 = viewRef.get();
                    if (view2 != null) {
                        view2.showErrorCode1403();
                    }
                    break;
                case 1507:
                    PaymentView view3 = viewRef.get();
                    if (view3 != null) {
                        view3.showErrorCode1507();
                    }
                    break;
                case 1515:
                    PaymentView view4 = viewRef.get();
                    if (view4 != null) {
                        view4.showErrorCode1515();
                    }
                    break;
                case 2907:
                    PaymentView view5 = viewRef.get();
                    if (view5 != null) {
                        view5.showErrorCode2907();
                    }
                    break;
                case 2915:
                    PaymentView view6 = viewRef.get();
                    if (view6 != null) {
                        view6.showErrorCode2915();
                    }
                    break;
                default:
                    PaymentView view7 = viewRef.get();
                    if (view7 != null) {
                        view7.showMessage(throwable.getMessage());
                    }
                    break;
            }
        }
    }
}
