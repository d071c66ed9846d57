/*
 * Response holding a CanStartTripResponseData payload on top of the shared success flag, status
 * code and status, exposed through getData.
 */
package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.CanStartTripResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class CanStartTripResponse extends BaseDataResponse<CanStartTripResponseData> {

    /**
     * Binds data to CanStartTripResponseData; super runs first, then both arguments go to Intrinsics.checkParameterIsNotNull.
     */
    public CanStartTripResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, CanStartTripResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        // BaseResponse already ran this check, so a null responseStatus throws there and never
        // reaches this line.
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
