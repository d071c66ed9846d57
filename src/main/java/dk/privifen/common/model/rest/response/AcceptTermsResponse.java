package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.AcceptTermsResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class AcceptTermsResponse extends BaseDataResponse<AcceptTermsResponseData> {

    /**
     * super must run first in Java; data then goes to Intrinsics.checkParameterIsNotNull, which the base class skips.
     */
    public AcceptTermsResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, AcceptTermsResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
