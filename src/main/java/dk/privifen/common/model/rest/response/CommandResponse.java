/*
 * Carries a BluetoothResponseData payload alongside the shared success flag, status code and
 * status; the payload comes back through getData.
 */
package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.BluetoothResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class CommandResponse extends BaseDataResponse<BluetoothResponseData> {

    /**
     * Despite the name, data is BluetoothResponseData; both arguments then go to Intrinsics.checkParameterIsNotNull.
     */
    public CommandResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, BluetoothResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        // Throws for null data after super stored it, so no such instance is returned.
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
