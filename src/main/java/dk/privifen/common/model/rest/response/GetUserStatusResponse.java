package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.GetUserStatusResponseData;

import i.n.c.i_2;

public final class GetUserStatusResponse extends BaseDataResponse<GetUserStatusResponseData> {

    /**
     * super stores the fields first; then both responseStatus and data are handed to i_2.b.
     */
    public GetUserStatusResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, GetUserStatusResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
