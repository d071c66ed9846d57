/*
 * Persistence for a trip's pause and resume markers, each saved, read and cleared on its own;
 * reads may return null when no marker is stored.
 */
package dk.privifen.mobile.trip;

import dk.privifen.mobile.feature.trip.model.TripPauseTimestamp;
import dk.privifen.mobile.feature.trip.model.TripTimeSpan;

public interface TripTimestampStore {
    TripPauseTimestamp getPauseTimestamp();
    void savePauseTimestamp(TripPauseTimestamp timestamp);
    void saveResumeTimestamp(TripTimeSpan timeStamp);
    void clearPauseTimestamp();
    TripTimeSpan getResumeTimestamp();
    void clearResumeTimestamp();
}
