package dk.privifen.common.model.rest.response;

import kotlin.jvm.internal.Intrinsics;

public class BaseDataResponse<T> extends BaseResponse {

    private final T data;

    /**
     * data is stored without going through Intrinsics.checkParameterIsNotNull; only the subclasses pass it there.
     */
    public BaseDataResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, T data) {
        super(isSuccess, statusCode, responseStatus);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        this.data = data;
    }

    public final T getData() {
        return this.data;
    }

}
