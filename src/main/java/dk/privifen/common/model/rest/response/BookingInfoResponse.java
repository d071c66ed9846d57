package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.BookingInfoData;

import i.n.c.i_2;

public final class BookingInfoResponse extends BaseDataResponse<BookingInfoData> {

    /**
     * Binds the data type to BookingInfoData; data then goes to i_2.b after super.
     */
    public BookingInfoResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, BookingInfoData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
