/*
 * Carries an array of BikeInfo entries; the array must be non-null, and getList returns that same
 * array, so writing to it changes this object.
 */
package dk.privifen.common.model.rest.data;

import dk.privifen.common.model.rest.data.enclosed.BikeInfo;

import kotlin.jvm.internal.Intrinsics;

public final class GetBikesInfoResponseData {
    private final BikeInfo[] list;

    public GetBikesInfoResponseData(BikeInfo[] list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        this.list = list;
    }

    public final BikeInfo[] getList() {
        return this.list;
    }

}
