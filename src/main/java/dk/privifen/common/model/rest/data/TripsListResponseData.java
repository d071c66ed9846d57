/*
 * Holds one page of trip entries, with pageIndex and totalPages kept exactly as passed in; only
 * the list is checked for null. It has the same shape as PaymentsListResponseData but holds
 * SingleTripDetailsInTripList items.
 */
package dk.privifen.common.model.rest.data;

import dk.privifen.common.model.rest.data.enclosed.SingleTripDetailsInTripList;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TripsListResponseData {
    private final List<SingleTripDetailsInTripList> list;
    private final int pageIndex;
    private final int totalPages;

    public TripsListResponseData(List<SingleTripDetailsInTripList> list, int pageIndex, int totalPages) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        this.list = list;
        this.pageIndex = pageIndex;
        this.totalPages = totalPages;
    }

    public final List<SingleTripDetailsInTripList> getList() {
        return this.list;
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    public final int getTotalPages() {
        return this.totalPages;
    }

}
