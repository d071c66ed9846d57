package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.CanPauseTripResponseData;

import i.n.c.i_2;

public final class CanPauseTripResponse extends BaseDataResponse<CanPauseTripResponseData> {

    /**
     * super stores the fields first; then responseStatus and data are passed to i_2.b.
     */
    public CanPauseTripResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, CanPauseTripResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
