/*
 * Pairs an ApplyDiscountCodeResponseData payload with the success flag, status code and status
 * held in BaseResponse, readable through getData.
 */
package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.ApplyDiscountCodeResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class ApplyDiscountCodeResponse extends BaseDataResponse<ApplyDiscountCodeResponseData> {

    /**
     * After super stores the fields, responseStatus and data are each passed to Intrinsics.checkParameterIsNotNull.
     */
    public ApplyDiscountCodeResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, ApplyDiscountCodeResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        // A null data has already been stored by super when this throws, so no constructed object
        // reaches the caller.
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
