/*
 * Wraps a PurchasedPackagesResponseData payload with the shared success flag, status code and
 * status; getData hands back the object passed in.
 */
package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.enclosed.PurchasedPackagesResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class PurchasedPackageResponse extends BaseDataResponse<PurchasedPackagesResponseData> {

    /**
     * The singular name still carries PurchasedPackagesResponseData; after super, both arguments
     * go to Intrinsics.checkParameterIsNotNull.
     */
    public PurchasedPackageResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, PurchasedPackagesResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        // Null data makes this throw after super has stored it, so no instance escapes the
        // constructor.
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
