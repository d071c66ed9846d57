/*
 * Pairs a MembershipsResponseData payload, read through getData, with the success flag, status
 * code and status that BaseResponse keeps.
 */
package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.MembershipsResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class MembershipsResponse extends BaseDataResponse<MembershipsResponseData> {

    /**
     * super runs first; responseStatus and MembershipsResponseData data then each go to Intrinsics.checkParameterIsNotNull.
     */
    public MembershipsResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, MembershipsResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        // By this point BaseResponse has already rejected a null responseStatus, so only the data
        // check below can still throw.
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
