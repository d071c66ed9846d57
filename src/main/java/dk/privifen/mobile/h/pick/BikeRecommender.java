/*
 * Builds the picker for a recommendation mode: the first constant, DEFAULT, maps to a BikePicker
 * over the given bikes and config, and any other ordinal throws NoWhenBranchMatchedException.
 */
package dk.privifen.mobile.h.pick;

import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.model.Bike;

import kotlin.NoWhenBranchMatchedException;

import java.util.List;

public final class BikeRecommender {
    public static final BikePicker create(List<Bike> bikes, AppConfig appConfig, RecommendationMode recommendationMode) {
        switch (recommendationMode.ordinal()) {
            case 0:
                return new BikePicker(bikes, appConfig);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
