package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.SubscriptionDetailsData;

import i.n.c.i_2;

public final class SubscriptionDetailsResponse extends BaseDataResponse<SubscriptionDetailsData> {

    /**
     * After super, responseStatus and SubscriptionDetailsData data each go to i_2.b, in that
     * order.
     */
    public SubscriptionDetailsResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, SubscriptionDetailsData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
