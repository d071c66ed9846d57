/*
 * Immutable value holding an optional dock station id, title and snippet, with equality, hashing
 * and toString over all three; any of them may be null.
 */
package dk.privifen.mobile.ui;

import kotlin.jvm.internal.Intrinsics;

public final class MapInfoWindowData {
    private final Integer dockStationId;
    private final String title;

    public final Integer getDockStationId() {
        return this.dockStationId;
    }

    public final String getSnippet() {
        return this.snippet;
    }

    @Override
    public boolean equals(Object other) {
        // The same instance is equal at once; otherwise only another MapInfoWindowData with all
        // three fields equal matches, null counting as equal to null.
        if (this != other) {
            if (other instanceof MapInfoWindowData) {
                MapInfoWindowData other2 = (MapInfoWindowData) other;
                if (Intrinsics.areEqual(this.dockStationId, other2.dockStationId) && Intrinsics.areEqual((Object) this.title, (Object) other2.title) && Intrinsics.areEqual((Object) this.snippet, (Object) other2.snippet)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Integer num = this.dockStationId;
        int i = 0;
        int iHashCode = (num != null ? num.hashCode() : 0) * 31;
        String str = this.title;
        int iHashCode2 = (iHashCode + (str != null ? str.hashCode() : 0)) * 31;
        String str2 = this.snippet;
        if (str2 != null) {
            i = str2.hashCode();
        }
        return iHashCode2 + i;
    }

    @Override
    public String toString() {
        return "MapInfoWindowData(dockStationId=" + this.dockStationId + ", title=" + this.title + ", snippet=" + this.snippet + ")";
    }

    public final String getTitle() {
        return this.title;
    }

    public MapInfoWindowData(Integer dockStationId, String title, String snippet) {
        this.dockStationId = dockStationId;
        this.title = title;
        this.snippet = snippet;
    }

    private final String snippet;
}
