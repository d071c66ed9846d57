package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.GetUserResponseData;

import i.n.c.i_2;

public final class UserResponse extends BaseDataResponse<GetUserResponseData> {

    /**
     * Carries GetUserResponseData despite the name; both arguments go to i_2.b after super.
     */
    public UserResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, GetUserResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
