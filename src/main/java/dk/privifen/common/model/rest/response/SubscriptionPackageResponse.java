package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.SubscriptionPackageData;

import i.n.c.i_2;

public final class SubscriptionPackageResponse extends BaseDataResponse<SubscriptionPackageData> {

    /**
     * super runs first as Java requires; responseStatus and data then go to i_2.b.
     */
    public SubscriptionPackageResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, SubscriptionPackageData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
