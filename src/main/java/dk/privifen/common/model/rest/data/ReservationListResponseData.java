/*
 * Wraps a list of BookingItem entries; the constructor throws on a null list, and getList hands
 * back that same list instance.
 */
package dk.privifen.common.model.rest.data;

import dk.privifen.common.model.rest.data.enclosed.BookingItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ReservationListResponseData {
    private final List<BookingItem> list;

    public ReservationListResponseData(List<BookingItem> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        this.list = list;
    }

    public final List<BookingItem> getList() {
        return this.list;
    }

}
