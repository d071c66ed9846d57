package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.ReportResponseData;

import i.n.c.i_2;

public final class ReportResponse extends BaseDataResponse<ReportResponseData> {

    /**
     * Binds data to ReportResponseData; super first, then both arguments are handed to i_2.b.
     */
    public ReportResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, ReportResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
