package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.CurrentSubscriptionData;

import i.n.c.i_2;

public final class CurrentSubscriptionResponse extends BaseDataResponse<CurrentSubscriptionData> {

    /**
     * After super, responseStatus and data each go to i_2.b; data is CurrentSubscriptionData.
     */
    public CurrentSubscriptionResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, CurrentSubscriptionData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
