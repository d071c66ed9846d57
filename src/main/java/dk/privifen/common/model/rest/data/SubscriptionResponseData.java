/*
 * Groups a named, described set of Subscription options; the name, the description and the list
 * must all be non-null, and each getter returns the stored reference.
 */
package dk.privifen.common.model.rest.data;

import dk.privifen.common.model.rest.data.enclosed.subscription.Subscription;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SubscriptionResponseData {
    private final String name;
    private final String description;
    private final List<Subscription> subscriptions;

    /**
     * An empty subscriptions list passes the null check, so callers that read the first entry must
     * test for emptiness first.
     */
    public SubscriptionResponseData(String name, String description, List<Subscription> subscriptions) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(description, "description");
        Intrinsics.checkParameterIsNotNull(subscriptions, "subscriptions");
        this.name = name;
        this.description = description;
        this.subscriptions = subscriptions;
    }

    public final String getName() {
        return this.name;
    }

    public final String getDescription() {
        return this.description;
    }

    public final List<Subscription> getSubscriptions() {
        return this.subscriptions;
    }

}
