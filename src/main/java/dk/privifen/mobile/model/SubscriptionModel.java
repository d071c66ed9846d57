/*
 * Immutable description of a subscription, with flags for current, future and expired and the
 * withMandatoryPackage flag. Name, description and futureValidFrom must be non-null.
 */
package dk.privifen.mobile.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionModel {
    private final String description;
    private final String futureValidFrom;
    private final boolean isCurrent;
    private final boolean isExpired;
    private final boolean isFuture;
    private final String name;
    private final int subscriptionId;
    private final boolean withMandatoryPackage;

    /**
     * isCurrent, isFuture and isExpired are stored independently, and nothing here stops more than
     * one of them being true.
     */
    public SubscriptionModel(int subscriptionId, String name, String description, boolean withMandatoryPackage, boolean isCurrent, boolean isFuture, String futureValidFrom, boolean isExpired) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(description, "description");
        Intrinsics.checkParameterIsNotNull(futureValidFrom, "futureValidFrom");

        this.subscriptionId = subscriptionId;
        this.name = name;
        this.description = description;
        this.withMandatoryPackage = withMandatoryPackage;
        this.isCurrent = isCurrent;
        this.isFuture = isFuture;
        this.futureValidFrom = futureValidFrom;
        this.isExpired = isExpired;
    }

    /**
     * Default-argument constructor: bit 64 of defaultsMask (the seventh argument) sets
     * futureValidFrom to "", and bit 128 (the eighth) sets isExpired to false; other bits are
     * ignored. Mask 192 applies both, so a null futureValidFrom is then accepted.
     */
    public SubscriptionModel(int subscriptionId, String name, String description, boolean withMandatoryPackage, boolean isCurrent, boolean isFuture, String futureValidFrom, boolean isExpired, int defaultsMask, DefaultConstructorMarker marker) {
        this(subscriptionId, name, description, withMandatoryPackage, isCurrent, isFuture, (defaultsMask & 64) != 0 ? "" : futureValidFrom, (defaultsMask & 128) != 0 ? false : isExpired);
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getFutureValidFrom() {
        return this.futureValidFrom;
    }

    public final String getName() {
        return this.name;
    }

    public final int getSubscriptionId() {
        return this.subscriptionId;
    }

    public final boolean getWithMandatoryPackage() {
        return this.withMandatoryPackage;
    }

    public final boolean isCurrent() {
        return this.isCurrent;
    }

    public final boolean isExpired() {
        return this.isExpired;
    }

    public final boolean isFuture() {
        return this.isFuture;
    }
}
