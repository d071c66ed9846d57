package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.CanReturnBikeResponseData;

import i.n.c.i_2;

public final class CanReturnBikeResponse extends BaseDataResponse<CanReturnBikeResponseData> {

    /**
     * After super runs, responseStatus and data are each handed to i_2.b in that order.
     */
    public CanReturnBikeResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, CanReturnBikeResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
