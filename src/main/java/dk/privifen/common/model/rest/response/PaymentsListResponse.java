package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.PaymentsListResponseData;

import i.n.c.i_2;

public final class PaymentsListResponse extends BaseDataResponse<PaymentsListResponseData> {

    /**
     * After super stores them, responseStatus and data are each passed on to i_2.b.
     */
    public PaymentsListResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, PaymentsListResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
