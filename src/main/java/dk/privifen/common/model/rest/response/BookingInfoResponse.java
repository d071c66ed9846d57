package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.BookingInfoData;

import kotlin.jvm.internal.Intrinsics;

public final class BookingInfoResponse extends BaseDataResponse<BookingInfoData> {

    /**
     * Binds the data type to BookingInfoData; data then goes to Intrinsics.checkParameterIsNotNull after super.
     */
    public BookingInfoResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, BookingInfoData data) {
        super(isSuccess, statusCode, responseStatus, data);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
