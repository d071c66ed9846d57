package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.ApplyDiscountCodeResponseData;

import i.n.c.i_2;

public final class ApplyDiscountCodeResponse extends BaseDataResponse<ApplyDiscountCodeResponseData> {

    /**
     * After super stores the fields, responseStatus and data are each passed to i_2.b.
     */
    public ApplyDiscountCodeResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, ApplyDiscountCodeResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
