/*
 * Orders bikes from highest to lowest battery percentage by comparing b against a, so 80 sorts
 * before 20; both arguments must be Bikes.
 */
package dk.privifen.mobile.h.pick;

import dk.privifen.mobile.model.Bike;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class BatteryDescComparator<T> implements Comparator<T> {
        @Override
        public final int compare(T a, T b) {
            return ComparisonsKt.compareValues(((Bike) b).getBatteryPercentage(), ((Bike) a).getBatteryPercentage());
        }
    }
