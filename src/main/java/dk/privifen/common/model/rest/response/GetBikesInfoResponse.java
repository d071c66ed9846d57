package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.GetBikesInfoResponseData;

import i.n.c.i_2;

public final class GetBikesInfoResponse extends BaseDataResponse<GetBikesInfoResponseData> {

    /**
     * Data type is GetBikesInfoResponseData; after super, responseStatus and data go to i_2.b.
     */
    public GetBikesInfoResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, GetBikesInfoResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
