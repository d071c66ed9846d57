/*
 * Wraps the BikeRestClient payment calls and hands their RxJava Singles back to callers, which
 * subscribe and choose threads themselves. Card attachment URLs come either in general form or for
 * a given subscription payment order id. Payment history comes page by page or by transaction id.
 * Loading the attached cards also stores the latest response in the shared creditCard field, as a
 * side effect of the returned Single.
 */
package dk.privifen.mobile.feature.payment;

import dk.privifen.common.model.rest.data.CreditCardResponseData;
import dk.privifen.common.model.rest.data.GetCardUriResponseData;
import dk.privifen.common.model.rest.data.PaymentDetailsResponseData;
import dk.privifen.common.model.rest.data.PaymentsListResponseData;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.rest.BikeRestClient;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentManager {
    private final Logger logger = LoggerFactory.Companion.create(PaymentManager.class);
    private CreditCardResponseData creditCard;
    private final BikeRestClient callFactory;

    /**
     * Throws at construction if callFactory is null, so every method can use it without a check.
     */
    public PaymentManager( BikeRestClient callFactory) {
        super();
        Intrinsics.checkParameterIsNotNull(callFactory,"callFactory");
        this.callFactory = callFactory;
    }

    public final Single<GetCardUriResponseData> getAttachCreditCardUrl() {
        logger.debug("getAttachCreditCardUrl", new Object[0]);
        return callFactory.getAttachCreditCardUrl();
    }

    /**
     * A null order id throws before any request is built; both URL methods return the client's
     * Single unchanged apart from logging.
     */
    public final Single<GetCardUriResponseData> getAttachCreditCardUrlForSubscription(String subscriptionPaymentOrderId) {
        Intrinsics.checkParameterIsNotNull(subscriptionPaymentOrderId,"subscriptionPaymentOrderId");
        logger.debug("getAttachCreditCardUrl with SubscriptionId", new Object[0]);
        return callFactory.getCreditCardUrlForOrder(subscriptionPaymentOrderId);
    }

    public final Single<CreditCardResponseData> getCreditCardsInfo() {
        logger.debug("getCreditCardsInfo", new Object[0]);
        // Remembers the last loaded credit card info while passing it on
        Single<CreditCardResponseData> map = callFactory.getAttachedCreditCards().map(new Function<CreditCardResponseData, CreditCardResponseData>() {
            public final CreditCardResponseData storeCreditCard(CreditCardResponseData it) {
                Intrinsics.checkParameterIsNotNull(it,"it");
                creditCard = it;
                return it;
            }

            @Override
            public CreditCardResponseData apply(CreditCardResponseData it) {
                // The field is written only when a response is emitted, so a failed call leaves
                // the last stored card info in place.
                storeCreditCard(it);
                return it;
            }
        });
        // Throws if map returns null; otherwise the mapped Single is returned without being
        // subscribed.
        Intrinsics.checkExpressionValueIsNotNull((Object)map,"callFactory.getAttachedC…@map it\n                }");
        return map;
    }

    public final Single<PaymentsListResponseData> getPayments(int page) {
        return this.callFactory.getPayments(page);
    }

    public final Single<PaymentDetailsResponseData> getPaymentDetails(long transactionId) {
        return this.callFactory.getPaymentDetails(transactionId);
    }
}
