package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.LoginResponseData;

import i.n.c.i_2;

public final class LoginResponse extends BaseDataResponse<LoginResponseData> {

    /**
     * Binds data to LoginResponseData; super first, then both arguments are passed to i_2.b.
     */
    public LoginResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, LoginResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
