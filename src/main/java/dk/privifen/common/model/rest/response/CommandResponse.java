package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.BluetoothResponseData;

import i.n.c.i_2;

public final class CommandResponse extends BaseDataResponse<BluetoothResponseData> {

    /**
     * Despite the name, data is BluetoothResponseData; both arguments then go to i_2.b.
     */
    public CommandResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, BluetoothResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
