/*
 * Base for the response classes here: a success flag, a numeric status code and a non-null
 * ResponseStatus, all fixed at construction and only read afterwards.
 */
package dk.privifen.common.model.rest.response;

import kotlin.jvm.internal.Intrinsics;

public class BaseResponse {

    private final boolean isSuccess;
    private final int statusCode;
    private final ResponseStatus responseStatus;

    public BaseResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus) {
        // Fails on a null responseStatus before any field is set; isSuccess and statusCode are not
        // checked against each other.
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        this.isSuccess = isSuccess;
        this.statusCode = statusCode;
        this.responseStatus = responseStatus;
    }

    public final boolean isSuccess() {
        return this.isSuccess;
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    public final ResponseStatus getResponseStatus() {
        return this.responseStatus;
    }

}
