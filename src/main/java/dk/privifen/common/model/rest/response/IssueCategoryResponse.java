package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.IssueCategoryResponseData;

import i.n.c.i_2;

public final class IssueCategoryResponse extends BaseDataResponse<IssueCategoryResponseData> {

    /**
     * After super, the category data goes to i_2.b along with responseStatus, in that order.
     */
    public IssueCategoryResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, IssueCategoryResponseData data) {
        super(isSuccess, statusCode, responseStatus, data);
        i_2.b(responseStatus, "responseStatus");
        i_2.b(data, "data");
    }

}
