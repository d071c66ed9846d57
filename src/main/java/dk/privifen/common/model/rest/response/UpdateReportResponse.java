package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.UpdateReportResponseData;

import i.n.c.i_2;

public final class UpdateReportResponse extends BaseDataResponse<UpdateReportResponseData> {

    /**
     * super stores the fields first; then responseStatus and data each pass through i_2.b.
     */
    public UpdateReportResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, UpdateReportResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
