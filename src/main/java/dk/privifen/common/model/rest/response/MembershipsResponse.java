package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.MembershipsResponseData;

import i.n.c.i_2;

public final class MembershipsResponse extends BaseDataResponse<MembershipsResponseData> {

    /**
     * super runs first; responseStatus and MembershipsResponseData data then each go to i_2.b.
     */
    public MembershipsResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, MembershipsResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
