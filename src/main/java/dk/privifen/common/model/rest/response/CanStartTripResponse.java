package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.CanStartTripResponseData;

import i.n.c.i_2;

public final class CanStartTripResponse extends BaseDataResponse<CanStartTripResponseData> {

    /**
     * Binds data to CanStartTripResponseData; super runs first, then both arguments go to i_2.b.
     */
    public CanStartTripResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, CanStartTripResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
