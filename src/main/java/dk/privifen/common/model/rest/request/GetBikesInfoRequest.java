/*
 * Carries an array of BLE name strings; only a null array is rejected, and the same array object
 * is stored and returned.
 */
package dk.privifen.common.model.rest.request;

import kotlin.jvm.internal.Intrinsics;

public final class GetBikesInfoRequest {

    private final String[] BLENames;

    public GetBikesInfoRequest(String[] BLENames) {
        Intrinsics.checkParameterIsNotNull(BLENames, "BLENames");
        this.BLENames = BLENames;
    }

    public final String[] getBLENames() {
        return this.BLENames;
    }
}
