/*
 * Selects the strategy BikeRecommender uses; DEFAULT is its only constant.
 */
package dk.privifen.mobile.h.pick;

public enum RecommendationMode {
    DEFAULT
}
