package dk.privifen.mobile.feature.products;

import dk.privifen.common.model.rest.data.SubscriptionDetailsData;
import dk.privifen.common.model.rest.data.SubscriptionPackageData;

import java.io.Serializable;
import java.util.Collection;

/**
 * Holds one plan's details and package data, plus two flags the view model sets from the list
 * index before delivery: whether the plan is the user's current one, and whether it is a future one.
 */
public final class ProductDetailsState implements Serializable {

    private boolean current;

    private boolean future;

    private SubscriptionDetailsData details;

    private SubscriptionPackageData packageData;

    public final SubscriptionPackageData getPackageData() {
        return this.packageData;
    }

    public final void setDetails(SubscriptionDetailsData details) {
        this.details = details;
    }

    public final void setPackageData(SubscriptionPackageData packageData) {
        this.packageData = packageData;
    }

    public final void setCurrent(boolean current) {
        this.current = current;
    }

    public final SubscriptionDetailsData getDetails() {
        return this.details;
    }

    public final void setFuture(boolean future) {
        this.future = future;
    }

    public final boolean isCurrent() {
        return current;
    }

    public final boolean isFuture() {
        return future;
    }

    /**
     * True only when neither flag is set.
     */
    public final boolean isOtherPlan() {
        return !current && !future;
    }

    /**
     * False when there is no package data, when its list is null, or when that list is empty.
     */
    public final boolean hasPackageItems() {
        boolean result = false;
        if (packageData != null) {
            SubscriptionPackageData data = packageData;
            Collection items = data != null ? data.getList() : null;
            boolean notEmpty = false;
            if (items != null && !items.isEmpty()) {
                notEmpty = true;
            }

            if (notEmpty) {
                result = true;
            }
        }

        return result;
    }
}
