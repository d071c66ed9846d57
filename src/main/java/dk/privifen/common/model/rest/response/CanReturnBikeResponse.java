package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.CanReturnBikeResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class CanReturnBikeResponse extends BaseDataResponse<CanReturnBikeResponseData> {

    /**
     * After super runs, responseStatus and data are each handed to Intrinsics.checkParameterIsNotNull in that order.
     */
    public CanReturnBikeResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, CanReturnBikeResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
