package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.DeleteSuggestionData;

import i.n.c.i_2;

public final class DeleteSuggestionResponse extends BaseDataResponse<DeleteSuggestionData> {

    /**
     * super runs first as Java requires; data then reaches i_2.b, unlike in the base.
     */
    public DeleteSuggestionResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, DeleteSuggestionData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
