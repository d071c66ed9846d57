package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.IssueCategoryResponseData;

import kotlin.jvm.internal.Intrinsics;

public final class IssueCategoryResponse extends BaseDataResponse<IssueCategoryResponseData> {

    /**
     * After super, the category data goes to Intrinsics.checkParameterIsNotNull along with responseStatus, in that order.
     */
    public IssueCategoryResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, IssueCategoryResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
