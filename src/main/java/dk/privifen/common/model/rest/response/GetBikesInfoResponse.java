/*
 * Holds a GetBikesInfoResponseData payload plus the shared success flag, status code and status,
 * all fixed at construction.
 */
package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.GetBikesInfoResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class GetBikesInfoResponse extends BaseDataResponse<GetBikesInfoResponseData> {

    /**
     * Data type is GetBikesInfoResponseData; after super, responseStatus and data go to Intrinsics.checkParameterIsNotNull.
     */
    public GetBikesInfoResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, GetBikesInfoResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        // Null data fails here after super stored it, so the caller gets an exception, not an
        // object.
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
