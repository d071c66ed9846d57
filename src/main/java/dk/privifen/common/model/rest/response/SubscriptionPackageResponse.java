/*
 * Response carrying a SubscriptionPackageData payload, read via getData, beside the success flag,
 * status code and status from BaseResponse.
 */
package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.SubscriptionPackageData;

import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionPackageResponse extends BaseDataResponse<SubscriptionPackageData> {

    /**
     * super runs first as Java requires; responseStatus and data then go to Intrinsics.checkParameterIsNotNull.
     */
    public SubscriptionPackageResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, SubscriptionPackageData data) {
        super(isSuccess, statusCode, responseStatus, data);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        // Null data throws here after super stored it, leaving the caller with an exception and no
        // object.
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
