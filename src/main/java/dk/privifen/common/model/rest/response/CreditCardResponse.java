package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.CreditCardResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class CreditCardResponse extends BaseDataResponse<CreditCardResponseData> {

    /**
     * super stores everything first; only then are responseStatus and data passed to Intrinsics.checkParameterIsNotNull.
     */
    public CreditCardResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, CreditCardResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
