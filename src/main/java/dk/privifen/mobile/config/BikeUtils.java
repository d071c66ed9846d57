package dk.privifen.mobile.config;

import dk.privifen.mobile.model.Bike;
import dk.privifen.mobile.model.BikeFirestore;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * Stateless helper functions for bike display names and change detection.
 */
public final class BikeUtils {
    public static final BikeUtils INSTANCE = new BikeUtils();

    private BikeUtils() {
    }

    /**
     * Looks up a name for a bike in the given name map.
     * Falls back to the numeric ID if no name is found.
     *
     * @param id      id of the bike
     * @param hashMap names keyed by bike id
     * @return the mapped name, or the id as a string
     */
    public final String nameOrId(int id, HashMap<String, String> hashMap) {
        Intrinsics.checkParameterIsNotNull(hashMap, "hashMap");
        // Keys are decimal strings, so id 7 is looked up as "7".
        String str = hashMap.get(String.valueOf(id));
        boolean hasName = true;
        // An empty name counts as missing: {"7": ""} gives "7", {"7": "Blue"} gives "Blue".
        if (str == null || str.length() == 0) {
            hasName = false;
        }
        return hasName ? str : String.valueOf(id);
    }

    /**
     * Returns {@code true} if the docking station, the availability or the tablet
     * firmware version differ between the two bikes.
     *
     * @param bike          the current bike
     * @param bikeFirestore the newly received bike data
     * @return {@code true} if the bike has changed
     */
    public final boolean hasBikeChanged(Bike bike, BikeFirestore bikeFirestore) {
        Intrinsics.checkParameterIsNotNull(bike, "currentBike");
        Intrinsics.checkParameterIsNotNull(bikeFirestore, "newBike");
        // Any one difference is enough. Firmware versions are compared null-safely, so two null
        // versions count as equal.
        return bike.getDockStationId() != bikeFirestore.getDockingStationId() || bike.isAvailable() != bikeFirestore.getIsAvaliable() || !Intrinsics.areEqual((Object) bike.getTabletFirmwareVersion(), (Object) bikeFirestore.getVersion());
    }
}
