package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.enclosed.PurchasedPackagesResponseData;

import i.n.c.i_2;

public final class PurchasedPackageResponse extends BaseDataResponse<PurchasedPackagesResponseData> {

    /**
     * The singular name still carries PurchasedPackagesResponseData; after super, both arguments
     * go to i_2.b.
     */
    public PurchasedPackageResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, PurchasedPackagesResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
