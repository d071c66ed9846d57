package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.GetUserStatusResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class GetUserStatusResponse extends BaseDataResponse<GetUserStatusResponseData> {

    /**
     * super stores the fields first; then both responseStatus and data are handed to Intrinsics.checkParameterIsNotNull.
     */
    public GetUserStatusResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, GetUserStatusResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
