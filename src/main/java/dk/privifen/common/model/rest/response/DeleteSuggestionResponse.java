package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.DeleteSuggestionData;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteSuggestionResponse extends BaseDataResponse<DeleteSuggestionData> {

    /**
     * super runs first as Java requires; data then reaches Intrinsics.checkParameterIsNotNull, unlike in the base.
     */
    public DeleteSuggestionResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, DeleteSuggestionData data) {
        super(isSuccess, statusCode, responseStatus, data);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
