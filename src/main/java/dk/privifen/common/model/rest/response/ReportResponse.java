package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.ReportResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class ReportResponse extends BaseDataResponse<ReportResponseData> {

    /**
     * Binds data to ReportResponseData; super first, then both arguments are handed to Intrinsics.checkParameterIsNotNull.
     */
    public ReportResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, ReportResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
