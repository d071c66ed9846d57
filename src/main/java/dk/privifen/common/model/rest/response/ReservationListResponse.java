package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.ReservationListResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class ReservationListResponse extends BaseDataResponse<ReservationListResponseData> {

    /**
     * super stores the fields first; then responseStatus and data are each passed to Intrinsics.checkParameterIsNotNull.
     */
    public ReservationListResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, ReservationListResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
