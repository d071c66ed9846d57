package dk.privifen.common.model.rest.request;

import i.n.c.i_2;

public final class GetBikesInfoRequest {

    private final String[] BLENames;

    /**
     * The array is kept and returned as the same object, not a copy.
     */
    public GetBikesInfoRequest(String[] BLENames) {
        i_2.b(BLENames, "BLENames");
        this.BLENames = BLENames;
    }

    public final String[] getBLENames() {
        return this.BLENames;
    }
}
