/*
 * Carries a ValidateDiscountCodeResponseData payload, exposed by getData, plus the success flag,
 * status code and status stored in BaseResponse.
 */
package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.ValidateDiscountCodeResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class ValidateDiscountCodeResponse extends BaseDataResponse<ValidateDiscountCodeResponseData> {

    /**
     * After super runs, responseStatus and ValidateDiscountCodeResponseData data are each passed
     * to Intrinsics.checkParameterIsNotNull.
     */
    public ValidateDiscountCodeResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, ValidateDiscountCodeResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        // BaseResponse rejects a null responseStatus first, so here only the following data check
        // can throw, after super has stored the null.
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
