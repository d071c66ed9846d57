/*
 * Holds one page of payment items with the page index and the total page count. Only the list is
 * checked for null; neither number is compared with the other or with the list size, so callers
 * paging through must enforce the bounds themselves.
 */
package dk.privifen.common.model.rest.data;

import dk.privifen.common.model.rest.data.enclosed.SinglePaymentListItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PaymentsListResponseData {
    private final List<SinglePaymentListItem> list;
    private final int pageIndex;
    private final int totalPages;

    public PaymentsListResponseData(List<SinglePaymentListItem> list, int pageIndex, int totalPages) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        this.list = list;
        this.pageIndex = pageIndex;
        this.totalPages = totalPages;
    }

    public final List<SinglePaymentListItem> getList() {
        return this.list;
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    public final int getTotalPages() {
        return this.totalPages;
    }

}
