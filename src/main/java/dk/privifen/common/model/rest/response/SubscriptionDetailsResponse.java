/*
 * Holds a SubscriptionDetailsData payload together with the shared success flag, status code and
 * status, each set once in the constructor.
 */
package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.SubscriptionDetailsData;

import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionDetailsResponse extends BaseDataResponse<SubscriptionDetailsData> {

    /**
     * After super, responseStatus and SubscriptionDetailsData data each go to Intrinsics.checkParameterIsNotNull, in that
     * order.
     */
    public SubscriptionDetailsResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, SubscriptionDetailsData data) {
        super(isSuccess, statusCode, responseStatus, data);
        // BaseResponse has already rejected a null responseStatus by the time this runs, so this
        // call itself never throws.
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
