package dk.privifen.mobile.config;

import dk.privifen.common.model.rest.data.CreditCardResponseData;
import dk.privifen.common.model.rest.data.enclosed.CreditCard;
import dk.privifen.mobile.h.logging.LoggerFactory;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;
import java.util.Date;

/**
 * Picks the active credit card from the user's card list.
 */
public final class CreditCardSelector {
    public static final CreditCardSelector INSTANCE = new CreditCardSelector();

    static {
        LoggerFactory.Companion.getLogger(CreditCardSelector.class);
    }

    private CreditCardSelector() {
    }

    /**
     * Selects the most recently created card (newest-first by creation date).
     *
     * @param creditCardResponseData the user's cards
     * @return the latest credit card, or {@code null} if there is no data or no card
     */
    public final CreditCard selectLatestCreditCard(CreditCardResponseData creditCardResponseData) {
        // Null data and an empty card list both give null, so callers must handle a missing card.
        if (creditCardResponseData == null || creditCardResponseData.getCreditCards().isEmpty()) {
            return null;
        }
        // Element 0 after ordering with NewestFirstComparator is the card with the latest
        // createDate.
        return (CreditCard) CollectionsKt.sortedWith((Iterable<? extends Object>) creditCardResponseData.getCreditCards(), (Comparator<? super Object>) new NewestFirstComparator<Object>()).get(0);
    }

    /**
     * Comparator that sorts credit cards newest-first by their {@code createDate} field.
     */
    private static final class NewestFirstComparator<T> implements Comparator<T> {
        @Override
        public final int compare(T first, T second) {
            try {
                CreditCard secondCard = (CreditCard) second;
                Date secondDate = AppUtils.instance.serverDateFormat().parse(secondCard.getCreateDate());
                Intrinsics.checkExpressionValueIsNotNull((Object) secondDate, "format.parse(creditCard.createDate)");
                Long secondTime = Long.valueOf(secondDate.getTime());
                CreditCard firstCard = (CreditCard) first;
                Date firstDate = AppUtils.instance.serverDateFormat().parse(firstCard.getCreateDate());
                Intrinsics.checkExpressionValueIsNotNull((Object) firstDate, "format.parse(creditCard.createDate)");
                // Arguments are reversed to order newest first. With first at 1000 ms and second
                // at 2000 ms the result is positive, so first is placed after second.
                return ComparisonsKt.compareValues(secondTime, Long.valueOf(firstDate.getTime()));
            } catch (Throwable thrown) {
                // A createDate that cannot be parsed ends the whole selection with that exception.
                throw rethrow(thrown);
            }
        }

        /** Rethrows the given throwable, including checked parse exceptions, without wrapping it. */
        @SuppressWarnings("unchecked")
        private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
            // The cast is unchecked and erased, so a checked exception leaves without being
            // declared or wrapped; this method never returns normally.
            throw (E) thrown;
        }
    }
}
