package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.SignUpResponseData;

import i.n.c.i_2;

public final class SignUpResponse extends BaseDataResponse<SignUpResponseData> {

    /**
     * Binds data to SignUpResponseData; after super, both arguments are handed to i_2.b.
     */
    public SignUpResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, SignUpResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
