/*
 * Wraps a GetUserResponseData payload with the shared success flag, status code and status; all
 * are set once and only read afterwards.
 */
package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.GetUserResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class UserResponse extends BaseDataResponse<GetUserResponseData> {

    /**
     * Carries GetUserResponseData despite the name; both arguments go to Intrinsics.checkParameterIsNotNull after super.
     */
    public UserResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, GetUserResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        // BaseResponse has already checked this, so a null responseStatus fails before reaching
        // this line.
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
