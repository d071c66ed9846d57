/*
 * Assigns the repository to the activity's public tripRepo field; loadTripDetails throws while
 * that field is null.
 */
package dk.privifen.mobile.feature.tripssummary;

import dk.privifen.mobile.repository.TripRepository;

public final class TripDetailsInjector {
    public static void injectTripRepo(TripDetailsActivity tripDetailsActivity, TripRepository tripRepository) {
        tripDetailsActivity.tripRepo = tripRepository;
    }
}
