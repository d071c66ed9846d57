package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.ValidateDiscountCodeResponseData;

import i.n.c.i_2;

public final class ValidateDiscountCodeResponse extends BaseDataResponse<ValidateDiscountCodeResponseData> {

    /**
     * After super runs, responseStatus and ValidateDiscountCodeResponseData data are each passed
     * to i_2.b.
     */
    public ValidateDiscountCodeResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, ValidateDiscountCodeResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
