/*
 * Chooses one bike to recommend from a list. It prefers the least-charged bike that is undocked
 * and selectable under the config, falls back to the most-charged selectable bike, and returns
 * null when none qualify. Each pick filters the list into a fresh collection and takes the first
 * element after sorting it with one of the battery comparators.
 */
package dk.privifen.mobile.h.pick;

import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.model.Bike;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class BikePicker {
    private final List<Bike> bikes;
    private final AppConfig config;

    public BikePicker(List<Bike> bikes, AppConfig config) {
        this.bikes = bikes;
        this.config = config;
    }

    private Bike pickHighestCharge() {
        final Collection<Bike> availableBikes = new ArrayList<>();
        for (Bike bike : bikes) {
            if (bike.selectable(config)) availableBikes.add(bike);
        }
        // sortedWith is stable, so among equal percentages the bike earlier in the list wins; for
        // selectable bikes at 40 and 90 percent this returns the 90 percent one.
        final List<Bike> sorted = availableBikes.isEmpty() ? null : CollectionsKt.sortedWith(availableBikes, new BatteryDescComparator<Bike>());
        return sorted != null ? sorted.get(0) : null;
    }

    private Bike pickLowestUndocked() {
        final Collection<Bike> availableBikes = new ArrayList<>();
        for (Bike bike : bikes) {
            // a dock point id of -1 means the bike is not docked
            if (bike.getDockPointId() == -1 && bike.selectable(config)) {
                availableBikes.add(bike);
            }
        }
        final List<Bike> sorted = availableBikes.isEmpty() ? null : CollectionsKt.sortedWith(availableBikes, new BatteryAscComparator<Bike>());
        return sorted != null ? sorted.get(0) : null;
    }

    public Bike recommend() {
        boolean noBikes;

        // A null or empty list returns null without consulting the config at all.
        if (bikes == null || bikes.isEmpty()) {
            noBikes = true;
        } else {
            noBikes = false;
        }

        Bike bike = null;

        if (!noBikes) {
            // prefer the least charged undocked bike, otherwise the most charged selectable one
            bike = pickLowestUndocked();

            if (bike == null) {
                bike = pickHighestCharge();
            }
        }

        return bike;
    }
}
