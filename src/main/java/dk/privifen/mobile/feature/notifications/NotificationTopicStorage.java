/*
 * Stores the latest messaging topic names for bikes, trips and users in SharedPreferences, one key
 * for each. Each getter falls back to a bare prefix ("bikes_", "trip_" or "user_") when nothing
 * has been stored, and each setter overwrites the previous value.
 */
package dk.privifen.mobile.feature.notifications;

import android.content.SharedPreferences;

import dk.privifen.mobile.h.prefs.PrefsUtil;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationTopicStorage {
    /**
     * Preferences supplied by the caller; all three topics live here under separate keys.
     */
    private final SharedPreferences prefs;

    static {
        new Defaults();
    }

    public final String getBikeTopic() {
        // With nothing stored yet this returns "bikes_", the prefix without any id.
        return PrefsUtil.getString(this.prefs, "bike_topic", "bikes_");
    }

    public final void setBikeTopic(String topic) {
        Intrinsics.checkParameterIsNotNull(topic, "topic");
        PrefsUtil.putString(this.prefs, "bike_topic", topic);
    }

    public final String getTripTopic() {
        return PrefsUtil.getString(this.prefs, "trip_topic", "trip_");
    }

    public final void setTripTopic(String topic) {
        Intrinsics.checkParameterIsNotNull(topic, "topic");
        PrefsUtil.putString(this.prefs, "trip_topic", topic);
    }

    public final String getUserTopic() {
        return PrefsUtil.getString(this.prefs, "user_topic", "user_");
    }

    public final void setUserTopic(String topic) {
        Intrinsics.checkParameterIsNotNull(topic, "topic");
        PrefsUtil.putString(this.prefs, "user_topic", topic);
    }

    public static final class Defaults {
        private Defaults() {
        }

    }

    public NotificationTopicStorage(SharedPreferences prefs) {
        Intrinsics.checkParameterIsNotNull(prefs, "prefs");
        this.prefs = prefs;
    }
}
