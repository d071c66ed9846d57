/*
 * Typed response carrying SignUpResponseData through getData, next to the success flag, status
 * code and status held in BaseResponse.
 */
package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.SignUpResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class SignUpResponse extends BaseDataResponse<SignUpResponseData> {

    /**
     * Binds data to SignUpResponseData; after super, both arguments are handed to Intrinsics.checkParameterIsNotNull.
     */
    public SignUpResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, SignUpResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        // A null data throws here after super has already stored it, so construction fails.
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
