package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.LoginResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class LoginResponse extends BaseDataResponse<LoginResponseData> {

    /**
     * Binds data to LoginResponseData; super first, then both arguments are passed to Intrinsics.checkParameterIsNotNull.
     */
    public LoginResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, LoginResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
