/*
 * Response whose payload is a list of Subscription objects, returned by getData as List<? extends
 * Subscription>.
 */
package dk.privifen.common.model.rest.response;

import dk.privifen.common.model.rest.data.enclosed.subscription.Subscription;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PersonalizedSubscriptionsResponse extends BaseDataResponse<List<? extends Subscription>> {

    /**
     * Takes a List<Subscription> and stores that same list, not a copy; a null list throws after
     * super.
     */
    public PersonalizedSubscriptionsResponse(boolean isSuccess, int statusCode, ResponseStatus responseStatus, List<Subscription> data) {
        super(isSuccess, statusCode, responseStatus, data);
        Intrinsics.checkParameterIsNotNull(responseStatus, "responseStatus");
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

}
