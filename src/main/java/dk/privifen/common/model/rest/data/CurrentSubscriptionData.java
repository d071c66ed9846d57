/*
 * Immutable snapshot of subscription state: an id, the active Subscription, an optional later
 * Subscription, the end of the contract period as text, and an expired flag.
 */
package dk.privifen.common.model.rest.data;

import dk.privifen.common.model.rest.data.enclosed.subscription.Subscription;

import kotlin.jvm.internal.Intrinsics;

public final class CurrentSubscriptionData {
    private final int subscriptionId;
    private final Subscription futureSubscription;
    private final Subscription currentSubscription;
    private final String contractPeriodExpirationDate;
    private final boolean isExpired;

    /**
     * Only currentSubscription is checked for null. futureSubscription and
     * contractPeriodExpirationDate may be null, so callers of their getters must handle that case.
     */
    public CurrentSubscriptionData(int subscriptionId, Subscription futureSubscription, Subscription currentSubscription, String contractPeriodExpirationDate, boolean isExpired) {
        Intrinsics.checkParameterIsNotNull(currentSubscription, "currentSubscription");
        this.subscriptionId = subscriptionId;
        this.futureSubscription = futureSubscription;
        this.currentSubscription = currentSubscription;
        this.contractPeriodExpirationDate = contractPeriodExpirationDate;
        this.isExpired = isExpired;
    }

    /**
     * Returns the date as the raw string it was built with; nothing here parses or checks its
     * format.
     */
    public final String getContractPeriodExpirationDate() {
        return this.contractPeriodExpirationDate;
    }

    public final Subscription getCurrentSubscription() {
        return this.currentSubscription;
    }

    public final Subscription getFutureSubscription() {
        return this.futureSubscription;
    }

    public final int getSubscriptionId() {
        return this.subscriptionId;
    }

    public final boolean isExpired() {
        return this.isExpired;
    }

}
