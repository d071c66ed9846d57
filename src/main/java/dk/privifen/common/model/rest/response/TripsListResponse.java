package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.TripsListResponseData;

import i.n.c.i_2;

public final class TripsListResponse extends BaseDataResponse<TripsListResponseData> {

    /**
     * Binds data to TripsListResponseData; super first, then both arguments go to i_2.b.
     */
    public TripsListResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, TripsListResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
