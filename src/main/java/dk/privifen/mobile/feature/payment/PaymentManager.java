package dk.privifen.mobile.feature.payment;

import dk.privifen.common.model.rest.data.CreditCardResponseData;
import dk.privifen.common.model.rest.data.GetCardUriResponseData;
import dk.privifen.common.model.rest.data.PaymentDetailsResponseData;
import dk.privifen.common.model.rest.data.PaymentsListResponseData;
import dk.privifen.mobile.config.logging.Logger;
import dk.privifen.mobile.config.logging.LoggerFactory;
import dk.privifen.mobile.rest.BikeRestClient;

import g.c.l_2;
import g.c.t.Function;

import i.n.c.Intrinsics;

/**
 * Forwards requests to BikeRestClient. Only getCreditCardsInfo keeps state: the last card
 * response.
 */
public final class PaymentManager {
    private final Logger logger = LoggerFactory.Companion.create(PaymentManager.class);
    private CreditCardResponseData creditCard;
    private final BikeRestClient callFactory;

    public PaymentManager( BikeRestClient callFactory) {
        super();
        Intrinsics.b(callFactory,"callFactory");
        this.callFactory = callFactory;
    }

    public final l_2<GetCardUriResponseData> getAttachCreditCardUrl() {
        logger.debug("getAttachCreditCardUrl", new Object[0]);
        return callFactory.getAttachCreditCardUrl();
    }

    public final l_2<GetCardUriResponseData> getAttachCreditCardUrlForSubscription(String subscriptionPaymentOrderId) {
        Intrinsics.b(subscriptionPaymentOrderId,"subscriptionPaymentOrderId");
        logger.debug("getAttachCreditCardUrl with SubscriptionId", new Object[0]);
        return callFactory.getCreditCardUrlForOrder(subscriptionPaymentOrderId);
    }

    public final l_2<CreditCardResponseData> getCreditCardsInfo() {
        logger.debug("getCreditCardsInfo", new Object[0]);
        // Remembers the last loaded credit card info while passing it on
        l_2<CreditCardResponseData> map = callFactory.getAttachedCreditCards().b(new Function<CreditCardResponseData, CreditCardResponseData>() {
            public final CreditCardResponseData storeCreditCard(CreditCardResponseData it) {
                Intrinsics.b(it,"it");
                creditCard = it;
                return it;
            }

            @Override
            public CreditCardResponseData apply(CreditCardResponseData it) {
                // Stores the response and returns the same instance, so subscribers get exactly
                // what was kept.
                storeCreditCard(it);
                return it;
            }
        });
        Intrinsics.a((Object)map,"callFactory.getAttachedC…@map it\n                }");
        return map;
    }

    /**
     * The page number is passed on unchanged; paging rules live in PaymentsListViewModel.
     */
    public final l_2<PaymentsListResponseData> getPayments(int page) {
        return this.callFactory.getPayments(page);
    }

    public final l_2<PaymentDetailsResponseData> getPaymentDetails(long transactionId) {
        return this.callFactory.getPaymentDetails(transactionId);
    }
}
