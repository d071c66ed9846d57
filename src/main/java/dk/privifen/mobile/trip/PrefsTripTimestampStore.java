/*
 * Stores a trip's pause and resume markers in SharedPreferences as JSON under two keys, so each
 * can be set, read and cleared without touching the other. Saves use the Gson field; neither Gson
 * instance is configured, so a save and a read agree on the format.
 */
package dk.privifen.mobile.trip;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dk.privifen.mobile.h.prefs.PrefsUtil;
import dk.privifen.mobile.feature.trip.model.TripPauseTimestamp;
import dk.privifen.mobile.feature.trip.model.TripTimeSpan;

/**
 * Keeps each timestamp as a string made by Gson under its own key. A missing key or a stored null
 * reads back as null.
 */
public final class PrefsTripTimestampStore implements TripTimestampStore {
    private final SharedPreferences prefs;
    private final Gson gson;

    @Override
    public TripPauseTimestamp getPauseTimestamp() {
        // contains is checked first so a missing key returns null before any parsing.
        if (this.prefs.contains("tripPauseTimeStamp")) {
            String json = this.prefs.getString("tripPauseTimeStamp", (String) null);
            if (json == null) {
                return null;
            } else {
                // Parsed with a fresh Gson instance, not the field.
                return new Gson().fromJson(json, TripPauseTimestamp.class);
            }
        } else {
            return null;
        }
    }

    @Override
    public void savePauseTimestamp(TripPauseTimestamp timestamp) {
        String json = this.gson.toJson(timestamp);
        SharedPreferences prefs = this.prefs;
        // The key must match the one read in getPauseTimestamp and removed in clearPauseTimestamp.
        PrefsUtil.putString(prefs, "tripPauseTimeStamp", json);
    }

    @Override
    public void saveResumeTimestamp(TripTimeSpan timestamp) {
        String json = this.gson.toJson(timestamp);
        SharedPreferences prefs = this.prefs;
        // Stored under its own key, so saving a resume marker leaves the pause marker as it was.
        PrefsUtil.putString(prefs, "tripResumeTimeStamp", json);
    }

    @Override
    public void clearPauseTimestamp() {
        // Removes only the pause key.
        PrefsUtil.remove(this.prefs, "tripPauseTimeStamp");
    }

    @Override
    public TripTimeSpan getResumeTimestamp() {
        if (this.prefs.contains("tripResumeTimeStamp")) {
            String json = this.prefs.getString("tripResumeTimeStamp", (String) null);
            if (json == null) {
                return null;
            } else {
                // Text that is not valid JSON makes Gson throw a JsonSyntaxException here.
                return new Gson().fromJson(json, TripTimeSpan.class);
            }
        } else {
            return null;
        }
    }

    @Override
    public void clearResumeTimestamp() {
        PrefsUtil.remove(this.prefs, "tripResumeTimeStamp");
    }

    public PrefsTripTimestampStore(SharedPreferences prefs) {
        this.prefs = prefs;
        // Only the save methods use this instance.
        this.gson = new Gson();
    }
}
