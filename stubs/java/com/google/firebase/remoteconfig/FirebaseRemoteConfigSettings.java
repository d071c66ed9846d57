// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings of firebase-config (see README, "Stand-ins").
package com.google.firebase.remoteconfig;

/**
 * Holds the fetch interval (twelve hours by default) and the developer-mode flag; unlike
 * firebase-config's class, it has no public getters.
 */
public final class FirebaseRemoteConfigSettings {
    final long minimumFetchIntervalInSeconds;
    final boolean developerModeEnabled;

    private FirebaseRemoteConfigSettings(Builder builder) {
        this.minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
        this.developerModeEnabled = builder.developerModeEnabled;
    }

    public static final class Builder {
        private long minimumFetchIntervalInSeconds = 12 * 60 * 60;
        private boolean developerModeEnabled;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            if (seconds < 0) {
                throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. "
                        + seconds + " is an invalid argument");
            }
            this.minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        /** In developer mode every fetch goes out, whatever the minimum interval. */
        public Builder setDeveloperModeEnabled(boolean enabled) {
            this.developerModeEnabled = enabled;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
