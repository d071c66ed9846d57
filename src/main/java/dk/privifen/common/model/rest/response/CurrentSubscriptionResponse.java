/*
 * Typed response whose getData returns the CurrentSubscriptionData given at construction, next to
 * the success flag, status code and status from BaseResponse.
 */
package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.CurrentSubscriptionData;

import kotlin.jvm.internal.Intrinsics;

public final class CurrentSubscriptionResponse extends BaseDataResponse<CurrentSubscriptionData> {

    /**
     * After super, responseStatus and data each go to Intrinsics.checkParameterIsNotNull; data is CurrentSubscriptionData.
     */
    public CurrentSubscriptionResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, CurrentSubscriptionData data) {
        super(isSuccess, statusCode, responseStatus, data);
        // A null responseStatus never gets here, because the BaseResponse constructor rejects it
        // first.
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
