package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.ReservationListResponseData;

import i.n.c.i_2;

public final class ReservationListResponse extends BaseDataResponse<ReservationListResponseData> {

    /**
     * super stores the fields first; then responseStatus and data are each passed to i_2.b.
     */
    public ReservationListResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, ReservationListResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
