package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.PaymentsListResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentsListResponse extends BaseDataResponse<PaymentsListResponseData> {

    /**
     * After super stores them, responseStatus and data are each passed on to Intrinsics.checkParameterIsNotNull.
     */
    public PaymentsListResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, PaymentsListResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
