package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.SubscriptionResponseData;

import i.n.c.i_2;

public final class SubscriptionResponse extends BaseDataResponse<SubscriptionResponseData> {

    /**
     * Data type is SubscriptionResponseData; after super, responseStatus and data are passed to
     * i_2.b.
     */
    public SubscriptionResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, SubscriptionResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
