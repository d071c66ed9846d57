package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.CanResumeTripResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class CanResumeTripResponse extends BaseDataResponse<CanResumeTripResponseData> {

    /**
     * Same shape as the pause check: super first, then responseStatus and data go to Intrinsics.checkParameterIsNotNull.
     */
    public CanResumeTripResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, CanResumeTripResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
