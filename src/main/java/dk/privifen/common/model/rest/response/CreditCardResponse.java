package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.CreditCardResponseData;

import i.n.c.i_2;

public final class CreditCardResponse extends BaseDataResponse<CreditCardResponseData> {

    /**
     * super stores everything first; only then are responseStatus and data passed to i_2.b.
     */
    public CreditCardResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, CreditCardResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
