package dk.privifen.common.model.rest.response;

import i.n.c.i_2;

public class BaseDataResponse<T> extends BaseResponse {

    private final T data;

    /**
     * data is stored without going through i_2.b; only the subclasses pass it there.
     */
    public BaseDataResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, T data) {
        super(isSuccess, statusCode, responseStatus);
        i_2.b(responseStatus, "responseStatus");
        this.data = data;
    }

    public final T getData() {
        return this.data;
    }

}
