/*
 * Holds a TripsListResponseData payload, returned by getData, together with the shared success
 * flag, status code and status.
 */
package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.TripsListResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class TripsListResponse extends BaseDataResponse<TripsListResponseData> {

    /**
     * Binds data to TripsListResponseData; super first, then both arguments go to Intrinsics.checkParameterIsNotNull.
     */
    public TripsListResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, TripsListResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        // BaseResponse runs the same test and has already thrown for a null responseStatus before
        // super returned.
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
