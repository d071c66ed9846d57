/*
 * Orders bikes from lowest to highest battery percentage via Kotlin's compareValues, which puts a
 * null percentage first; both arguments must be Bikes.
 */
package dk.privifen.mobile.h.pick;

import dk.privifen.mobile.model.Bike;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class BatteryAscComparator<T> implements Comparator<T> {
        @Override
        public final int compare(T a, T b) {
            return ComparisonsKt.compareValues(((Bike) a).getBatteryPercentage(), ((Bike) b).getBatteryPercentage());
        }
    }
