package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.CanResumeTripResponseData;

import i.n.c.i_2;

public final class CanResumeTripResponse extends BaseDataResponse<CanResumeTripResponseData> {

    /**
     * Same shape as the pause check: super first, then responseStatus and data go to i_2.b.
     */
    public CanResumeTripResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, CanResumeTripResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
