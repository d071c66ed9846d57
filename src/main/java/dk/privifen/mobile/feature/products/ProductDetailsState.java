package dk.privifen.mobile.feature.products;

import dk.privifen.common.model.rest.data.SubscriptionDetailsData;
import dk.privifen.common.model.rest.data.SubscriptionPackageData;

import java.io.Serializable;
import java.util.Collection;

/**
 * Holds one plan's details and package data, plus two flags the view model sets from the list
 * index before delivery.
 */
public final class ProductDetailsState implements Serializable {

    private boolean loading;

    private boolean failed;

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

    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    public final SubscriptionDetailsData getDetails() {
        return this.details;
    }

    public final void setFailed(boolean failed) {
        this.failed = failed;
    }

    public final boolean isLoading() {
        return loading;
    }

    public final boolean isFailed() {
        return failed;
    }

    /**
     * Idle only when neither flag is set.
     */
    public final boolean isIdle() {
        return !loading && !failed;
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
