/*
 * Response whose getData yields the UpdateReportResponseData passed in, alongside the success
 * flag, status code and status kept by BaseResponse.
 */
package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.UpdateReportResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateReportResponse extends BaseDataResponse<UpdateReportResponseData> {

    /**
     * super stores the fields first; then responseStatus and data each pass through Intrinsics.checkParameterIsNotNull.
     */
    public UpdateReportResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, UpdateReportResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        // Null data throws here even though super already stored it, so construction fails.
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
