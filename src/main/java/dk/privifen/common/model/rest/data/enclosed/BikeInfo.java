/*
 * Immutable record of three string identifiers for one bike, all required non-null. The fields and
 * getters keep their capitalised names (BTName, VisualID, TabletImei); GetBikesInfoResponseData
 * holds an array of these.
 */
package dk.privifen.common.model.rest.data.enclosed;

import kotlin.jvm.internal.Intrinsics;

public final class BikeInfo {
    private final String BTName;
    private final String VisualID;
    private final String TabletImei;

    public BikeInfo(String BTName, String VisualID, String TabletImei) {
        Intrinsics.checkParameterIsNotNull(BTName, "BTName");
        Intrinsics.checkParameterIsNotNull(VisualID, "VisualID");
        Intrinsics.checkParameterIsNotNull(TabletImei, "TabletImei");
        this.BTName = BTName;
        this.VisualID = VisualID;
        this.TabletImei = TabletImei;
    }

    public final String getBTName() {
        return this.BTName;
    }

    public final String getTabletImei() {
        return this.TabletImei;
    }

    public final String getVisualID() {
        return this.VisualID;
    }


}
