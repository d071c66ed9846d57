package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.CanPauseTripResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class CanPauseTripResponse extends BaseDataResponse<CanPauseTripResponseData> {

    /**
     * super stores the fields first; then responseStatus and data are passed to Intrinsics.checkParameterIsNotNull.
     */
    public CanPauseTripResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, CanPauseTripResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
