/*
 * Immutable Serializable record of one subscription: an id, a name, a description, fee text and
 * two flags. Construction rejects a null name, description or subscriptionFeeInfo. After that
 * every value is fixed and can only be read through the getters.
 */
package dk.privifen.common.model.rest.data.enclosed.subscription;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class Subscription implements Serializable {

    private final boolean isExpired;
    private final int subscriptionId;
    private final String name;
    private final String description;
    private final boolean withMandatoryPackage;
    private final String subscriptionFeeInfo;

    /**
     * isExpired comes last in the parameter list although it is the first field, so positional
     * callers must pass it after subscriptionFeeInfo.
     */
    public Subscription(int subscriptionId, String name, String description, boolean withMandatoryPackage, String subscriptionFeeInfo, boolean isExpired) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(description, "description");
        Intrinsics.checkParameterIsNotNull(subscriptionFeeInfo, "subscriptionFeeInfo");
        this.subscriptionId = subscriptionId;
        this.name = name;
        this.description = description;
        this.withMandatoryPackage = withMandatoryPackage;
        this.subscriptionFeeInfo = subscriptionFeeInfo;
        this.isExpired = isExpired;
    }

    public final int getSubscriptionId() {
        return this.subscriptionId;
    }

    public final String getName() {
        return this.name;
    }

    public final String getDescription() {
        return this.description;
    }

    public final boolean getWithMandatoryPackage() {
        return this.withMandatoryPackage;
    }

    public final String getSubscriptionFeeInfo() {
        return this.subscriptionFeeInfo;
    }

    /**
     * Named isExpired rather than getIsExpired, so bean-style introspection sees a boolean
     * property called expired.
     */
    public final boolean isExpired() {
        return this.isExpired;
    }
}
