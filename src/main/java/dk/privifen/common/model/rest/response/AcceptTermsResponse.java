package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.AcceptTermsResponseData;

import i.n.c.i_2;

public final class AcceptTermsResponse extends BaseDataResponse<AcceptTermsResponseData> {

    /**
     * super must run first in Java; data then goes to i_2.b, which the base class skips.
     */
    public AcceptTermsResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, AcceptTermsResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
