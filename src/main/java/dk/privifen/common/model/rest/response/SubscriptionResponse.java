/*
 * Pairs a SubscriptionResponseData payload with the success flag, status code and status inherited
 * from BaseResponse, all fixed at construction.
 */
package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.SubscriptionResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionResponse extends BaseDataResponse<SubscriptionResponseData> {

    /**
     * Data type is SubscriptionResponseData; after super, responseStatus and data are passed to
     * Intrinsics.checkParameterIsNotNull.
     */
    public SubscriptionResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, SubscriptionResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        // This is the only check here that can still fail; a null data throws after super has
        // already kept it.
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
